/*
 * Feeds a list of articles to a list view. Row 0 can use a big layout with a play button and the
 * large image, and the other rows use a small layout with a shortened description, the date and
 * the small image. The adapter keeps its own list filled from the constructor, AddData and
 * SetData; none of these calls notifyDataSetChanged.
 */
package com.lanmenex.lanmenex.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenex.R;
import com.lanmenex.lanmenex.PlayVideoActivty;
import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.lanmenex.parsing.ContentLoader;

import java.util.ArrayList;

public class MainNewsFeedAdapter extends  BaseAdapter implements View.OnClickListener {
	
	
	private LayoutInflater inflater;
	/**
	 * The list is filled with addAll, so later changes to the caller's list are not seen here.
	 */
	private ArrayList<Article> mData = new ArrayList<Article>();
	private Context mContext ;
	private boolean mShowBigListItem = true ; 
	
	private final int BIG_LAYOUT = 0 ;
	private final int SMALL_LAYOUT = 1 ;
	
	public MainNewsFeedAdapter(Context context, ArrayList<Article> items) {
		super();
		mContext = context ;
        mData.addAll(items);
         inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position)
				: null;
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports the same ID, 0.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
        return 2;
    }
	
	@Override
    public int getItemViewType(int position) {
        // Only position 0 can be big, and only while mShowBigListItem is true.
        return (position == 0 && mShowBigListItem ) ? BIG_LAYOUT : SMALL_LAYOUT;
    }
	
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {		
		View view ;
		if(getItemViewType(position) == BIG_LAYOUT){	
			view = inflater.inflate(R.layout.main_news_feed_list_item_big, null);
		}
		else{
			view= inflater.inflate(R.layout.main_news_feed_list_item, null);
		}
		
		String title = mData.get(position).getTitle();
		ImageView videoImgIV = (ImageView) view.findViewById(R.id.articleVideoImg) ;
		TextView titleTV = (TextView) view.findViewById(R.id.articleTitle) ;
		if(getItemViewType(position) != BIG_LAYOUT){
			TextView descTV = (TextView) view.findViewById(R.id.articleDesc) ;
			TextView dateTV = (TextView) view.findViewById(R.id.articleDate) ;
			// The img tags are stripped before Html.fromHtml, so no image placeholder character
			// ends up in the plain text.
			String htmlBody = mData.get(position).getDesc().replaceAll("<img.+?/(img)*>", "");
			String description = Html.fromHtml(htmlBody).toString().trim();
			// Example: a 55-character description becomes its first 40 characters plus " ...", 44
			// characters in all.
			if(description.length() > 40){
				description = description.substring(0 , 40) ;
				description = description.concat(" ...") ;
			}
			
			// If a CRLF remains, the text is cut at its first position, capped at 40. For example,
			// "Hello\r\nWorld" becomes "Hello ...".
			if(description.contains("\r\n")) {
				int index = description.indexOf("\r\n") ;
				description = description.replaceAll("\r\n", "") ;
				if(index > 40){
					index = 40;
				}
				description = description.substring(0, index) ;
				description = description.concat(" ...") ;
			}
			// Titles are capped at 40 characters in small rows and at 70 in the big row.
			if(title.length() > 40){
				title = title.substring(0 , 40) ;
				title = title.concat(" ...") ;
			}
			descTV.setText(description) ;
			dateTV.setText(mData.get(position).getDate()) ;

		}	
		else{
			View play = view.findViewById(R.id.play) ;
			// Only row 0 has a play button, so the click handler always plays the video of the
			// article at index 0.
			play.setOnClickListener(this) ;
			
			if(title.length() > 70){
				title = title.substring(0 , 70) ;
				title = title.concat(" ...") ;
			}
		}
		
		if(getItemViewType(position) == BIG_LAYOUT){
			ContentLoader.setImage(videoImgIV, mData.get(position).getImgBigUrl()) ;
		}
		else{
			ContentLoader.setImage(videoImgIV, mData.get(position).getImgSmallUrl()) ;
		}
		titleTV.setText(title) ;
				 
		return view;
	}

	public void AddData(ArrayList<Article> articlesArr) {
		if(articlesArr  != null){
			this.mData.addAll(articlesArr);
		}
	}
	
	public void SetData(ArrayList<Article> articlesArr) {
		// The list is cleared first, so a null argument leaves the adapter empty.
		this.mData.clear();
		if(articlesArr  != null){
			this.mData.addAll(articlesArr);
		}
	}	
	
	public void SetShowBigListItem(Boolean ShowBigListItem){
		this.mShowBigListItem = ShowBigListItem;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.play:
			if(mData != null && mData.size() > 0 ){
				Intent playIntent= new Intent() ;
				playIntent.setClass(mContext, PlayVideoActivty.class);
				playIntent.putExtra("url", mData.get(0).getVideoUrl()) ;
				mContext.startActivity( playIntent) ;
			}
		break ;	
		
		default:
			break;
		}
		
	}

}
