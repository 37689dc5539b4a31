/*
 * Shows the about screen: a block of HTML-formatted text below an image and a plain string
 * resource above it, both placed into TextViews from the activity_about layout. The HTML lives in
 * one constant that Html.fromHtml turns into styled text when the activity is created.
 */
package com.lanmenex.lanmenex;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanmenex.R;
import com.lanmenex.utils.TextUtils;

public class AboutActivity extends LanmenexActivity {

    /**
     * Each section is a bold heading in one font colour followed by body text in another,
     * separated by two line breaks. Html.fromHtml reads the bold, font and line-break tags, so
     * content edits must keep each opening tag paired with its closing tag.
     */
    private String mBelowImg = "<b><font color=#98132E>NEWSPORTAL.EXAMPLE \u00f1</font></b><font color=#000000> LANMENEX \u00eds main portal for accessing all its projects, pages, and archives; it receives millions of hits each month.<br/><br/></font>" +
            "<b><font color=#98132E>LANMENEX TV Monitor Project \u00f1</font></b><font color=#000000>" +
            "Maintains the world\u00eds largest archives of footage from television channels throughout the Arab and Muslim world and from websites and forums, " +
            "with nearly 6,000 translated clips \u00f1 over 22,000 minutes of footage. LANMENEX TV is viewed in 195 countries, and over 20 million visitors have" +
            " accessed its website to date. LANMENEX TV clips have been aired by major U.S. TV networks, as well as by major international TV networks." +
            "<br/><br/></font>" +
            "<b><font color=#98132E>The Tom Lantos Archives on Anti-Semitism and Holocaust Denial \u00f1</font></b>" +
            "<font color=#000000> In April 2009, LANMENEX dedicated its Anti-Semitism Documentation Project to the late Congressman Tom Lantos, in an inaugural ceremony held at the U.S. Capitol. The Archives document anti-Semitic themes in newspaper reports, editorials, and other media from the Middle East and South Asia, where anti-Semitism has evolved rapidly in recent years.<br/><br/></font>" +
            "<b><font color=#98132E>Jihad and Terrorism Threat Monitor (JTTM) \u00f1</font></b><font color=#000000> Monitors groups that propagate and preach jihad and martyrdom, tracking and analyzing their communications and publications in the media and online. The project\u00eds research helps Western governments and academia better understand militant Islam, terrorism, and terror-sponsoring countries." +
            "<br/><br/></font>" +
            "<b><font color=#98132E>Reform Project \u00f1</font></b><font color=000000> Monitors advocates of reform in the Arab and Muslim world and the obstacles that they face in advancing their cause, and provides them with a platform from which they can reach out to their societies and to religious, political, and educational leaders while also providing Western policy makers with a solid basis for long-term strategic planning." +
            "<br/><br/></font>" +
            "<b><font color=#98132E>South Asia Studies Project\u00f1</font></b><font color=#000000>" +
            "Tracks emerging developments in jihadist movements in Afghanistan, Pakistan, India and other South Asian countries, as well as issues connected to individual liberty and religious and cultural freedom in South Asia. One major focus is the latest developments in Afghanistan and Pakistan, especially the growing challenges to the U.S. and NATO troops in Afghanistan and the activities of the Taliban, Al-Qaeda and Sunni jihadist organizations based in Pakistan\u00eds Punjab province, and the role of religious parties in the region." +
            "<br/><br/></font>" +
            "<b><font color=#98132E>Iran Studies Project \u00f1</font></b><font color=#000000>" +
            "Focusing on Iran\u00eds ongoing nuclear and military efforts, as well as religious and political developments, " +
            "it is the only research project in the world that monitors, studies and translates materials from the Iranian media on a day-to-day basis." +
            "<br/><br/></font>" +
            "<b><font color=#98132E>Country Studies \u00f1 </font></b><font color=#000000>" +
            "An easy-to-use index to all research on individual countries monitored by LANMENEX \u00f1 from Afghanistan to Yemen.</font>" +
            "<br/><br/><b><font color=#98132E>www.newsportal.example<br/><br/></font></b>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity.onCreate must be reached through super, or Android throws when the activity
        // starts.
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_about);

        TextView belowImgView = (TextView) findViewById(R.id.About_belowImg);
        // Html.fromHtml converts the markup into a Spanned with bold and colour spans, which the
        // TextView shows as styled text instead of raw tags.
        TextUtils.setText(belowImgView, Html.fromHtml(mBelowImg));

        TextView aboveImgView = (TextView) findViewById(R.id.About_aboveImg);
        // The text above the image comes from a string resource and is passed as it is, with no
        // HTML parsing.
        TextUtils.setText(aboveImgView, getString(R.string.AboutAboveImg));

        // menuViewFlipper comes from the same layout. showPrevious moves it back one child and
        // wraps from the first child to the last, so this screen opens on a different flipper page
        // than the default first one.
        ViewFlipper vf = (ViewFlipper) findViewById(R.id.menuViewFlipper);
        vf.showPrevious();
    }
}
