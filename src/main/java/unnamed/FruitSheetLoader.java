/*
 * Describes each named image on a sprite sheet as a fixed table of ImageRegion entries and
 * installs that table on the inherited FruitSpriteSheet. The constructor only forwards its
 * arguments to the superclass. loadSprites builds the whole array in one expression, runs
 * buildRegions over it and then stores it with setRegions. The table falls into two groups. The
 * first holds images given in whole numbers, such as the juice_fly_* frames and slice_body_*. The
 * second holds images given in fractional values, with chengzi.png appended after both groups. No
 * fields are declared here, so any state lives in the superclass.
 */
package unnamed;

import android.content.res.Resources;

/**
 * Only loadSprites is overridden. Everything else, including the getRegion call that
 * GameController.getSpriteSpec makes on a FruitSpriteSheet reference, comes from FruitSpriteSheet
 * or its ancestors, so lookups behave as the superclass defines them.
 */
public class FruitSheetLoader extends FruitSpriteSheet {

	/**
	 * Does no work of its own. The resources, file path and image id go to the superclass
	 * constructor in the same order, and it decides how each is used.
	 */
	public FruitSheetLoader(Resources resources, String filePath, int image) {
		super(resources, filePath, image);
	}

	/**
	 * This class never calls loadSprites itself, so the superclass or another caller decides when
	 * it runs. Each call builds a fresh array and fresh ImageRegion objects instead of reusing
	 * earlier ones.
	 */
	@Override
	public void loadSprites() {
	// In every entry the first two values are at most the last two. Whole-number entries repeat
	// the same pair twice. For example, each juice_*_1.png uses 64, 64, 64, 64, while juice_*_4,
	// juice_*_5 and every juice_fly_* frame use 128. scratch_shining_* is 64 by 256 and
	// slice_body_* is 64 by 32. In the fractional group the last pair is always a power of two
	// divided by 1.5, as in 256 / 1.5 ≈ 170.67 and 512 / 1.5 ≈ 341.33. The one exception is
	// new.png, which passes 60, 42, 64, 64. Seven entries add two more integers, always 1 followed
	// by 2, 10 or 11.
	ImageRegion[] regions = new ImageRegion[] {
			new ImageRegion("blackboon.png", 256, 256, 256, 256),
			new ImageRegion("boluo.png", 256, 256, 256, 256),
			new ImageRegion("caomei.png", 256, 256, 256, 256),
			new ImageRegion("huohua_01.png", 256, 256, 256, 256),
			new ImageRegion("huohua_02.png", 256, 256, 256, 256),
			new ImageRegion("huohua_03.png", 256, 256, 256, 256),
			new ImageRegion("juice_boluo_1.png", 64, 64, 64, 64),
			new ImageRegion("juice_boluo_4.png", 128, 128, 128, 128),
			new ImageRegion("juice_boluo_5.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_00.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_01.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_02.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_03.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_04.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_05.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_06.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_07.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_08.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_09.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_10.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_boluo_11.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_00.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_01.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_02.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_03.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_04.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_05.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_06.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_07.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_08.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_09.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_10.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_green_11.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_01.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_02.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_03.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_04.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_05.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_06.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_07.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_08.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_09.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_10.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_11.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_kiwifruit_12.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_01.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_02.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_03.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_04.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_05.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_06.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_07.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_08.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_09.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_10.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_11.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_red_12.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_00.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_01.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_02.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_03.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_04.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_05.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_06.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_07.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_08.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_09.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_10.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_white_11.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_01.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_02.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_03.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_04.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_05.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_06.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_07.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_08.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_09.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_10.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_11.png", 128, 128, 128, 128),
			new ImageRegion("juice_fly_yellow_12.png", 128, 128, 128, 128),
			new ImageRegion("juice_green_1.png", 64, 64, 64, 64),
			new ImageRegion("juice_green_4.png", 128, 128, 128, 128),
			new ImageRegion("juice_green_5.png", 128, 128, 128, 128),
			new ImageRegion("juice_kiwifruit_1.png", 64, 64, 64, 64),
			new ImageRegion("juice_kiwifruit_4.png", 128, 128, 128, 128),
			new ImageRegion("juice_kiwifruit_5.png", 128, 128, 128, 128),
			new ImageRegion("juice_red_1.png", 64, 64, 64, 64),
			new ImageRegion("juice_red_4.png", 128, 128, 128, 128),
			new ImageRegion("juice_red_5.png", 128, 128, 128, 128),
			new ImageRegion("juice_white_1.png", 64, 64, 64, 64),
			new ImageRegion("juice_white_4.png", 128, 128, 128, 128),
			new ImageRegion("juice_white_5.png", 128, 128, 128, 128),
			new ImageRegion("juice_yellow_1.png", 64, 64, 64, 64),
			new ImageRegion("juice_yellow_4.png", 128, 128, 128, 128),
			new ImageRegion("juice_yellow_5.png", 128, 128, 128, 128),
			new ImageRegion("li.png", 256, 256, 256, 256),
			new ImageRegion("mihoutao.png", 256, 256, 256, 256),
			new ImageRegion("pingguo.png", 256, 256, 256, 256),
			new ImageRegion("scratch_shining_long.png", 64, 256, 64, 256),
			new ImageRegion("scratch_shining_short.png", 64, 256, 64, 256),
			new ImageRegion("slice_body_01.png", 64, 32, 64, 32),
			new ImageRegion("slice_body_02.png", 64, 32, 64, 32),
			new ImageRegion("slice_body_03.png", 64, 32, 64, 32),
			new ImageRegion("slice_body_04.png", 64, 32, 64, 32),
			new ImageRegion("slice_body_05.png", 64, 32, 64, 32),
			new ImageRegion("slice_body_06.png", 64, 32, 64, 32),
			new ImageRegion("xiangjiao.png", 256, 256, 256, 256),
			new ImageRegion("xigua.png", 256, 256, 256, 256),
			new ImageRegion("xihongshi.png", 256, 256, 256, 256),
			new ImageRegion("yezi.png", 256, 256, 256, 256),
			
			new ImageRegion("achivement.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("alarm.png", 295.9997f, 64.666595f, 341.33298f, 85.333244f),
			new ImageRegion("belt.png", 65.99993f, 64.666595f, 85.333244f, 85.333244f),
			new ImageRegion("border.png", 295.9997f, 64.666595f, 341.33298f, 85.333244f),
			new ImageRegion("button_bg_blue.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
			new ImageRegion("button_bg_green.png", 109.33322f, 109.33322f, 170.66649f, 170.66649f),
			new ImageRegion("button_bg_orange.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
			new ImageRegion("button_bg_red.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
			new ImageRegion("classic.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("combo.png", 130.66653f, 77.33325f, 170.66649f, 85.333244f),
			new ImageRegion("comingsoon.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("fruitout_tip.png", 57.333275f, 57.333275f, 85.333244f, 85.333244f),
			new ImageRegion("game_background.jpg", 533.33276f, 319.99966f, 682.66595f, 341.33298f),
			new ImageRegion("gameover_score_back.png", 341.33298f, 146.66652f, 341.33298f, 170.66649f),
			new ImageRegion("help_1.png", 273.99973f, 83.999916f, 341.33298f, 85.333244f),
			new ImageRegion("help_2.png", 340.66632f, 49.333282f, 341.33298f, 85.333244f),
			new ImageRegion("help_3.png", 485.33282f, 49.333282f, 682.66595f, 85.333244f),
			new ImageRegion("highscore.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("icon_apple.png", 42.666622f, 42.666622f, 42.666622f, 42.666622f),
			new ImageRegion("life.png", 66.666595f, 33.333298f, 85.333244f, 42.666622f, 1, 2),
			new ImageRegion("logo.png", 250.66641f, 149.33318f, 341.33298f, 170.66649f),
			new ImageRegion("mode_select.png", 247.33307f, 61.999935f, 341.33298f, 85.333244f),
			new ImageRegion("moregames.png", 137.33319f, 26.66664f, 170.66649f, 42.666622f),
			new ImageRegion("new.png", 60, 42, 64, 64),
			new ImageRegion("newbest.png", 61.999935f, 61.999935f, 85.333244f, 85.333244f),
			new ImageRegion("newgame.png", 147.33318f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("number_3.png", 213.33311f, 42.666622f, 341.33298f, 42.666622f, 1, 10),
			new ImageRegion("number_big.png", 212.66644f, 25.999973f, 341.33298f, 42.666622f, 1, 11),
			new ImageRegion("number_small.png", 153.33318f, 19.333313f, 170.66649f, 21.333311f, 1, 10),
			new ImageRegion("oneshot.png", 119.333206f, 25.333307f, 170.66649f, 42.666622f),
			new ImageRegion("pause_button.png", 35.333298f, 35.333298f, 42.666622f, 42.666622f),
			new ImageRegion("pipeline.png", 90.66657f, 24.666641f, 170.66649f, 42.666622f),
			new ImageRegion("play.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),

			new ImageRegion("points.png", 35.99996f, 13.33332f, 42.666622f, 21.333311f, 1, 2),
			new ImageRegion("retry.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("rock_24h.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("scores.png", 61.33327f, 14.666652f, 85.333244f, 21.333311f),
			new ImageRegion("shuiguo.png", 400, 42.666622f, 682.66595f, 42.666622f, 1, 10),
			new ImageRegion("stage.png", 57.99994f, 17.99998f, 85.333244f, 21.333311f),
			new ImageRegion("stages.png", 61.33327f, 14.666652f, 85.333244f, 21.333311f),
			new ImageRegion("start_general.png", 251.99974f, 277.33304f, 341.33298f, 341.33298f),
			new ImageRegion("submit.png", 86.66657f, 25.999973f, 170.66649f, 42.666622f),
			new ImageRegion("super_combo.png", 130.66653f, 77.33325f, 170.66649f, 85.333244f),
			new ImageRegion("task_help1.png", 407.99957f, 57.99994f, 682.66595f, 85.333244f),
			new ImageRegion("task_levelup.png", 287.33304f, 44.66662f, 341.33298f, 85.333244f),
			new ImageRegion("task_number.png", 212.66644f, 25.999973f, 341.33298f, 42.666622f, 1, 11),
			new ImageRegion("taskborder.png", 245.33308f, 64.666595f, 341.33298f, 85.333244f),
			new ImageRegion("time_mode.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
			new ImageRegion("timer_green.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
			new ImageRegion("timer_light.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
			new ImageRegion("timer_red.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
			new ImageRegion("tip_best.png", 65.33327f, 21.333311f, 85.333244f, 21.333311f),
			new ImageRegion("tip_gameover.png", 341.33298f, 85.333244f, 341.33298f, 85.333244f),
			new ImageRegion("tip_gongrats.png", 341.33298f, 85.333244f, 341.33298f, 85.333244f),
			new ImageRegion("tip_guide.png", 96.666565f, 96.666565f, 170.66649f, 170.66649f),
					
			new ImageRegion("chengzi.png", 256, 256, 256, 256)
				

			};
			
			// The listing fixes each entry's position in the array. Entries are sorted by file
			// name within each group, and chengzi.png comes last, so inserting a line shifts the
			// index of every entry after it. buildRegions gets the same array object that
			// setRegions receives next. Any change it makes to the array or to its ImageRegion
			// entries is therefore exactly what gets stored. Calling setRegions first would hand
			// over entries that buildRegions had not yet run on.
			buildRegions(regions);
			// The array stored here is the one just built, so from now on the superclass answers
			// region requests from this table.
			setRegions(regions);
					
	}

}
