/*
 * Shows help about the enemy types of one level, chosen by the "level" intent extra. onCreate
 * looks up three slots of views, each made of an icon, a title, a title description and a
 * description. fillContent then fills as many slots as that level has enemies, from one to three,
 * and makes their views visible.
 */
package com.solvivik.starx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GameHelpEnemiesActivity extends Activity {
	/**
	 * Slot views numbered 1 to 3; fillContent always fills slot 1 first and uses slot 3 only for
	 * level 3.
	 */
	private ImageView mIcon1;
	private ImageView mIcon2;
	private ImageView mIcon3;
	private TextView mTitle1;
	private TextView mTitle2;
	private TextView mTitle3;
	private TextView mTitleDesc1;
	private TextView mTitleDesc2;
	private TextView mTitleDesc3;
	private TextView mDesc1;
	private TextView mDesc2;
	private TextView mDesc3;
	
	public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.help_enemies);

	      mIcon1 = (ImageView) findViewById(R.id.enemyIcon1);
	      mIcon2 = (ImageView) findViewById(R.id.enemyIcon2);
	      mIcon3 = (ImageView) findViewById(R.id.enemyIcon3);
	      mTitle1 = (TextView) findViewById(R.id.helpEnemiesTitle1);
	      mTitle2 = (TextView) findViewById(R.id.helpEnemiesTitle2);
	      mTitle3 = (TextView) findViewById(R.id.helpEnemiesTitle3);
	      mTitleDesc1 = (TextView) findViewById(R.id.helpEnemiesTitleDesc1);
	      mTitleDesc2 = (TextView) findViewById(R.id.helpEnemiesTitleDesc2);
	      mTitleDesc3 = (TextView) findViewById(R.id.helpEnemiesTitleDesc3);
	      mDesc1 = (TextView) findViewById(R.id.helpEnemiesDesc1);
	      mDesc2 = (TextView) findViewById(R.id.helpEnemiesDesc2);
	      mDesc3 = (TextView) findViewById(R.id.helpEnemiesDesc3);
	      
	      // A missing extra falls back to level 1.
	      int level = getIntent().getIntExtra("level", 1);
	      fillContent(level);
	}

	/**
	 * Each case sets the image or text of a slot's views and makes them visible; the title and
	 * title description always get the same string. Nothing is ever hidden, so slots a case skips
	 * keep whatever visibility the layout gives them, a level outside 1 to 10 changes nothing, and
	 * a second call with a level that uses fewer slots leaves the extra slots from the earlier
	 * call on screen.
	 */
	public void fillContent(int level){
	    switch (level) {
		    // Levels 1 to 3 add one enemy each: the pod, then the mine_p_on mine, then the stone,
		    // with the earlier entries repeated in the lower slots.
		    case 1:
		    	mIcon1.setImageResource(R.drawable.pod);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_1);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_1);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.y_pod_desc);
		    	mDesc1.setVisibility(View.VISIBLE);
		    	break;
		    // Slot 1 repeats level 1; slot 2 adds the mine_p_on mine with the p_mine_desc text.
		    case 2:
		    	mIcon1.setImageResource(R.drawable.pod);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_1);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_1);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.y_pod_desc);
		    	mDesc1.setVisibility(View.VISIBLE);
		    	
		    	mIcon2.setImageResource(R.drawable.mine_p_on);
		    	mIcon2.setVisibility(View.VISIBLE);
		    	mTitle2.setText(R.string.obj_2);
		    	mTitle2.setVisibility(View.VISIBLE);
		    	mTitleDesc2.setText(R.string.obj_2);
		    	mTitleDesc2.setVisibility(View.VISIBLE);
		    	mDesc2.setText(R.string.p_mine_desc);
		    	mDesc2.setVisibility(View.VISIBLE);
		    	break;
		    // Slots 1 and 2 repeat level 2; slot 3 adds the stone.
		    case 3:
		    	mIcon1.setImageResource(R.drawable.pod);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_1);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_1);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.y_pod_desc);
		    	mDesc1.setVisibility(View.VISIBLE);

			    mIcon2.setImageResource(R.drawable.mine_p_on);
		    	mIcon2.setVisibility(View.VISIBLE);
		    	mTitle2.setText(R.string.obj_2);
		    	mTitle2.setVisibility(View.VISIBLE);
		    	mTitleDesc2.setText(R.string.obj_2);
		    	mTitleDesc2.setVisibility(View.VISIBLE);
		    	mDesc2.setText(R.string.p_mine_desc);
		    	mDesc2.setVisibility(View.VISIBLE);
		    	
			    mIcon3.setImageResource(R.drawable.stone);
		    	mIcon3.setVisibility(View.VISIBLE);
		    	mTitle3.setText(R.string.obj_3);
		    	mTitle3.setVisibility(View.VISIBLE);
		    	mTitleDesc3.setText(R.string.obj_3);
		    	mTitleDesc3.setVisibility(View.VISIBLE);
		    	mDesc3.setText(R.string.stone_desc);
		    	mDesc3.setVisibility(View.VISIBLE);
		    	break;
		    // Level 4 starts a new set with the guard alone, replacing the pod entries of levels 1
		    // to 3.
		    case 4:
		    	mIcon1.setImageResource(R.drawable.guard);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_4);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_4);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.guard_desc);
		    	mDesc1.setVisibility(View.VISIBLE);
		    	break;		    	
		    // Guard again in slot 1; slot 2 holds the mine_on icon with b_mine_desc, not the mine
		    // of levels 2 and 3.
		    case 5:
		    	mIcon1.setImageResource(R.drawable.guard);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_4);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_4);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.guard_desc);
		    	mDesc1.setVisibility(View.VISIBLE);

			    mIcon2.setImageResource(R.drawable.mine_on);
		    	mIcon2.setVisibility(View.VISIBLE);
		    	mTitle2.setText(R.string.obj_5);
		    	mTitle2.setVisibility(View.VISIBLE);
		    	mTitleDesc2.setText(R.string.obj_5);
		    	mTitleDesc2.setVisibility(View.VISIBLE);
		    	mDesc2.setText(R.string.b_mine_desc);
		    	mDesc2.setVisibility(View.VISIBLE);

		    	break;
		    // Levels 6 to 9 each show one enemy, in slot 1 only.
		    case 6:
		    	mIcon1.setImageResource(R.drawable.cruiser);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_6);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_6);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.cruiser_desc);
		    	mDesc1.setVisibility(View.VISIBLE);

		    	break;
		    // Uses pod_blue_glow with obj_7 and b_pod_desc, apart from the level 1 pod entry.
		    case 7:
		    	mIcon1.setImageResource(R.drawable.pod_blue_glow);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_7);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_7);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.b_pod_desc);
		    	mDesc1.setVisibility(View.VISIBLE);

		    	break;
		    // Icon cylon is paired with obj_8 and destroyer_desc.
		    case 8:
		    	mIcon1.setImageResource(R.drawable.cylon);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_8);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_8);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.destroyer_desc);
		    	mDesc1.setVisibility(View.VISIBLE);

		    	break;
		    // Levels 9 and 10 share the help_battleship icon but use different titles and
		    // descriptions.
		    case 9:
		    	mIcon1.setImageResource(R.drawable.help_battleship);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_9);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_9);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.battleship1_desc);
		    	mDesc1.setVisibility(View.VISIBLE);

		    	break;
		    // Besides level 5, the only level after 3 with two slots: the battleship with obj_10
		    // and battleship2_desc, plus the help_fighter icon with obj_11 and fighter_desc in
		    // slot 2.
		    case 10:
		    	mIcon1.setImageResource(R.drawable.help_battleship);
		    	mIcon1.setVisibility(View.VISIBLE);
		    	mTitle1.setText(R.string.obj_10);
		    	mTitle1.setVisibility(View.VISIBLE);
		    	mTitleDesc1.setText(R.string.obj_10);
		    	mTitleDesc1.setVisibility(View.VISIBLE);
		    	mDesc1.setText(R.string.battleship2_desc);
		    	mDesc1.setVisibility(View.VISIBLE);

			    mIcon2.setImageResource(R.drawable.help_fighter);
		    	mIcon2.setVisibility(View.VISIBLE);
		    	mTitle2.setText(R.string.obj_11);
		    	mTitle2.setVisibility(View.VISIBLE);
		    	mTitleDesc2.setText(R.string.obj_11);
		    	mTitleDesc2.setVisibility(View.VISIBLE);
		    	mDesc2.setText(R.string.fighter_desc);
		    	mDesc2.setVisibility(View.VISIBLE);
		    	break;
	    }	    
	}
}
