/*
 * Shows the achievement list of the current score session on a screen with a header. onCreate
 * takes the ScoreClient for the SessionState instance and fills the header from its game title.
 * When no title is set, it uses the app's own label and icon instead. It then binds the
 * achievement manager's list to AchievementAdapter. The theme's edge colour is kept in headerColor
 * so the adapter can paint every row icon with it, and the menu and search keys are consumed so
 * they do nothing on this screen.
 */
package com.pelronex.fruitcut.api.scoreclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronex.fruitcut.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.Achievement;
import unnamed.AchievementManager;
import unnamed.HeaderStyle;
import unnamed.ScoreClient;
import unnamed.SessionState;
import unnamed.GameTitle;

public class AchievementListActivity extends Activity {

	private List<Achievement> achievements;
	private AchievementManager achievementRepository;
	private ListView achievementList;
	private Integer headerColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievements_list);
		
		achievementList = (ListView)findViewById(R.id.achievements_list);
		
		ScoreClient sess = ScoreClient.create(SessionState.getInstance());
		GameTitle title_info = sess.getTitle();
		
		TextView title_name_text = (TextView)findViewById(R.id.game_title);
		ImageView icon_image = (ImageView)findViewById(R.id.game_icon);
		// The name and icon come from the title's asset; an IOException while opening it is only
		// printed, leaving the icon unset while any name already set stays.
		if (title_info != null) {
			try {
				title_name_text.setText(title_info.getName(), null);
				InputStream stream = getAssets().open(title_info.getIconAsset());
				icon_image.setImageBitmap(BitmapFactory.decodeStream(stream));
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
		
			// The label and icon of the running application stand in for a missing title; any
			// failure is only printed.
			try {
				String pkg_name = getPackageName();
				PackageManager pm = getPackageManager();
				title_name_text.setText(pm.getApplicationLabel(getApplicationInfo()));
				icon_image.setImageDrawable(pm.getApplicationIcon(pkg_name));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		achievementRepository = sess.getAchievementManager();
		achievements = achievementRepository.getAchievements();
		
		AchievementAdapter adapter = new AchievementAdapter(this, R.layout.achievements_list, achievements);
		achievementList.setAdapter(adapter);
		
		// The count text joins the manager's category id and the list size, so id 3 with 10
		// achievements shows "3/10".
		StringBuilder s = new StringBuilder();
		s.append(achievementRepository.getCategoryId());
		s.append("/");
		s.append(achievements.size());
		
		TextView achievementCountText = (TextView)findViewById(R.id.achievement_count);
		achievementCountText.setText(s.toString());
		
		String category_name = achievementRepository.getCategoryName();
		if (category_name != null) {
			TextView achievementNameText = (TextView)findViewById(R.id.achievement_name);
			achievementNameText.setText(category_name);
		}
		
		// Without a theme the header keeps its layout colours and headerColor stays null, so row
		// icons get no background colour.
		HeaderStyle hs = sess.getTheme();
		if (hs != null) {
			headerColor = hs.getEdgeColor();
			LinearLayout header_layout = (LinearLayout)findViewById(R.id.achievements_header_layout);
			header_layout.setBackgroundColor(hs.getBackgroundColor());
			View edge_view = (View)findViewById(R.id.achievements_header_edge);
			edge_view.setBackgroundColor(headerColor);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_MENU:
	    case KeyEvent.KEYCODE_SEARCH:
	        return true;   
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	class AchievementAdapter extends ArrayAdapter<Achievement> {

		public AchievementAdapter(Context context, int textViewResourceId,
				List<Achievement> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when given, and list_item_achievement is inflated only for
			// new rows; the title, description and image below are set on every call, so nothing
			// from the previous row remains.
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = getLayoutInflater();
				view = vi.inflate(R.layout.list_item_achievement, null);
			}
			
			Achievement achievement = getItem(position);
			
			TextView title = (TextView)view.findViewById(R.id.achievement_title);
			TextView description = (TextView)view.findViewById(R.id.achievement_description);
			ImageView image_view = (ImageView)view.findViewById(R.id.image);
			
			int progress = achievement.getProgress();
			boolean unlocked = achievement.isUnlocked();
			
			String title_text;
			String desc_text;
			
			// The key and description show when progress is 1 or the achievement is not unlocked;
			// only an unlocked achievement with any other progress shows "Locked" with an empty
			// description.
			if (progress == 1 || !unlocked) {
				title_text = achievement.getKey();
				desc_text = achievement.getDescription();
			} else {
				title_text = "Locked";
				desc_text = "";
			}
			
			title.setText(title_text);
			description.setText(desc_text);
			
			String icon_name = null;
			// The asset name follows the same two values: progress 1 uses getTitle, otherwise an
			// unlocked achievement uses getIconName and all others use getImageUrl, each opened as
			// an asset path.
			if (progress == 1) {
				icon_name = achievement.getTitle();
			} else if (unlocked) {
				icon_name = achievement.getIconName();
			} else {
				icon_name = achievement.getImageUrl();
			}
			
			if (icon_name != null) {
				// If the asset cannot be opened or decoded, the exception is only printed and the
				// view is left without an image, not with a recycled row's one.
				try {
					InputStream stream = getAssets().open(icon_name);
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					image_view.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					image_view.setImageBitmap(null);
				}
			} else if (progress == 1){
				image_view.setImageResource(R.drawable.default_achieved_icon);
			} else if (unlocked) {
				image_view.setImageResource(R.drawable.default_locked_icon);
			} else {
				image_view.setImageResource(R.drawable.default_unachieved_icon);
			}
			
			// Give the icon the header edge color as background
			if (headerColor != null) {
				image_view.setBackgroundColor(headerColor);
			}
			return view;
		}
	}
}
