/*
 * Binds the views of one level panel and fills them from a user's level record. It sets a title
 * prefix chosen by mode, an icon picked by level divided by ten, and a progress bar labelled with
 * the raw quantity. Descriptions come from a pair of level-info entries read through the manager's
 * PersonalDB. Any exception is printed, and the rest of the update is skipped.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pengpeng.widget.ProgressView;

public class PersonOneLevel 
{
	public TextView titleText;
	public TextView descText;
	public TextView subText;
	public TextView levelText;
	public ProgressView progressView;
	public TextView encourageText;
	public ImageView levelIcon;
	public LinearLayout rootLayout;
	PersonalThreeManager manager;
	
	public PersonOneLevel(View view,PersonalThreeManager man)
	{
		manager=man;
		bindViews(view);
	}
	
	private void bindViews(View parent)
	{
		titleText=(TextView)parent.findViewById(R.id.text_ra_level);
		descText=(TextView)parent.findViewById(R.id.tv_sub_view_level_desc);
		subText=(TextView)parent.findViewById(R.id.text_ra_level_value);
		levelText=(TextView)parent.findViewById(R.id.text_level_desc);
		encourageText=(TextView)parent.findViewById(R.id.text_level_encourage);
		titleText=(TextView)parent.findViewById(R.id.text_ra_level);
		levelIcon=(ImageView)parent.findViewById(R.id.img_ra_level);
		progressView=(ProgressView)parent.findViewById(R.id.ra_level_progress);
		rootLayout=(LinearLayout)parent.findViewById(R.id.ra_level_root);
	}
	
	public void updateLevel(final PersonalUserLevelModel usrLevel,int mode)
	{
		try {
			if(usrLevel==null)return;		
				// Mode 0, 1 or 2 picks the prefix string; any other mode leaves the prefix empty.
				StringBuffer levelTxtBuffer=new StringBuffer("");
				switch(mode)
				{
				case 0:
					levelTxtBuffer.append(manager.context.getString(R.string.idol_level));
					break;
				case 1:
					levelTxtBuffer.append(manager.context.getString(R.string.ra_level));
					break;
				case 2:
					levelTxtBuffer.append(manager.context.getString(R.string.tod_level));
					break;
				}
			
				MGameLevelInfo[] levelInfos=manager.personalDb.getLevelInfoPair(usrLevel);
				// Integer division gives the icon index: level 35 gives 3, and any level below 10
				// gives 0, which leaves the current icon unchanged. The icon lookup uses a new
				// PersonalDB built with a null manager, unlike the level-info lookup above.
				int idx=usrLevel.level/10;
				if (idx!=0) {
					levelIcon.setBackgroundResource(new PersonalDB(manager.context,null).getLevelIcon(mode,idx));
				}
			
				// The bar width and text size are set to the same fixed values on every update,
				// before the quantity text.
				progressView.setWidthPx(275);
				progressView.setProTextsize(10);
				progressView.setProTxt(String.valueOf(usrLevel.getQuantity()));
				
				// With no info array, the progress value and level texts keep their old values. An
				// array shorter than two entries throws here; the exception is caught and the rest
				// is skipped.
				if (levelInfos != null) {
					if (levelInfos[1] != null) {
						// Entry 1 supplies the level text, shown with its standard in parentheses,
						// and the divisor for progress.
						StringBuffer stringBuffer=new StringBuffer();
						stringBuffer.append(levelInfos[1].getLevelDesc()).append("(").append(levelInfos[1].getStandard()).append(")");
						levelText.setText(stringBuffer.toString());
						// Integer percentage: quantity 45 with standard 60 gives 75. A standard of
						// 0 shows the bar full, as when entry 1 is missing.
						progressView.setProgress(levelInfos[1].getStandard()!=0 ? usrLevel.getQuantity()*100/levelInfos[1].getStandard() : 100);
					} else {
						progressView.setProgress(100);
						levelText.setText("");
						subText.setText("");
					}
					// Entry 0 supplies the encouragement line and the description appended to the
					// mode prefix; when it is null, both texts keep their old values.
					if (levelInfos[0]!=null) {
						encourageText.setText(levelInfos[0].getEncourage());
						descText.setText(levelTxtBuffer.toString()+levelInfos[0].getLevelDesc());
						
					}
				}
				
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
