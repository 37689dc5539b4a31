/*
 * Shows three font-size choices and marks the stored one with a visible check mark.
 * mCurrentTextSize always points at the mark that is currently shown. onCreate sets it from
 * Preferences before any tap can arrive. onClick then hides that mark, applies and saves the
 * tapped size, and shows the new mark. onCreate also moves the menu ViewFlipper back one child.
 */
package com.lanmenex.lanmenex;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.lanmenex.R;
import com.lanmenex.controller.Preferences;
import com.lanmenex.utils.TextUtils;

public class FontSizeActivity extends LanmenexActivity implements View.OnClickListener {

    /**
     * The check mark now visible. onClick hides it first and then reassigns it to the tapped
     * option's mark.
     */
    private View mCurrentTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        initClickListener();
        getFontSizeAndIntImege();
        ViewFlipper vf = (ViewFlipper) findViewById(R.id.menuViewFlipper);
        vf.showPrevious();

    }

    /**
     * Maps the saved size to its check-mark view and shows it, so onClick has a mark to hide on
     * its first tap.
     */
    private void getFontSizeAndIntImege() {
       // Get font size form prf
    	Preferences.getInstance().getFontSize(); 
        switch (Preferences.getInstance().getFontSize()) {
		case TextUtils.STANDARD_FONT_SIZE:
			mCurrentTextSize = findViewById(R.id.Standard_check_mark);
			break;
		case TextUtils.LARGE_FONT_SIZE:
			mCurrentTextSize = findViewById(R.id.Large_check_mark);
			break;
		case TextUtils.EXTRA_LARGE_FONT_SIZE:
			mCurrentTextSize = findViewById(R.id.ExtraLarge_check_mark);
			break;

		default:
			break;
		}
		mCurrentTextSize.setVisibility(View.VISIBLE);
    }

    private void initClickListener() {
        findViewById(R.id.Standard).setOnClickListener(this);
        findViewById(R.id.Large).setOnClickListener(this);
        findViewById(R.id.ExtraLarge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Hiding the old mark before the switch reassigns the field leaves exactly one mark
        // visible afterwards.
        mCurrentTextSize.setVisibility(View.GONE);
        switch (v.getId()) {

            case R.id.Standard:
                // TextUtils gets the size for the running app, and Preferences stores it so
                // getFontSizeAndIntImege finds it on the next launch.
                TextUtils.setFontSize(TextUtils.STANDARD_FONT_SIZE);
                Preferences.getInstance().setFontSize(TextUtils.STANDARD_FONT_SIZE);
                mCurrentTextSize = findViewById(R.id.Standard_check_mark);

                break;
            case R.id.Large:
                TextUtils.setFontSize(TextUtils.LARGE_FONT_SIZE);
                Preferences.getInstance().setFontSize(TextUtils.LARGE_FONT_SIZE);
                mCurrentTextSize = findViewById(R.id.Large_check_mark);
                break;
            case R.id.ExtraLarge:
                TextUtils.setFontSize(TextUtils.EXTRA_LARGE_FONT_SIZE);
                Preferences.getInstance().setFontSize(TextUtils.EXTRA_LARGE_FONT_SIZE);
                mCurrentTextSize = findViewById(R.id.ExtraLarge_check_mark);
                break;
        }
        mCurrentTextSize.setVisibility(View.VISIBLE);
    }
}
