/*
 * Sets up 167 named image regions for OpenGL ES drawing and chooses how each one is sampled.
 * loadSprites builds the region list in a fixed order. buildRegions gives every entry a filtering
 * mode, and setRegions then hands the finished array to the TextureLoader base. Two static
 * TextureParams objects, configured once in the static initializer, are shared by reference across
 * all regions. The public int arrays name frame sequences by their position in that list, so the
 * list's order is what ties the fields, loadSprites and buildRegions together.
 */
package unnamed;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

/**
 * Adds no state of its own beyond static fields. The constructor only forwards to TextureLoader,
 * and the region list is supplied only when loadSprites is called.
 */
public class FruitSpriteSheet extends TextureLoader {
    /**
     * Public and non-final, so any code can change this value at run time; nothing in this class
     * reads it.
     */
    public static float defaultScale = 64.0f;
    /**
     * Every region in loadSprites is first given this same instance by reference, so changing one
     * of its fields later changes the sampling of all regions still pointing at it.
     */
    public static TextureParams linearRepeatParams = new TextureParams();
    /**
     * Shared the same way as linearRepeatParams, but only by the nine regions that buildRegions
     * switches to nearest filtering.
     */
    public static TextureParams nearestRepeatParams = new TextureParams();
    /**
     * Each group lists positions in the array built by loadSprites, not file names. Inserting,
     * removing or reordering any entry there silently shifts what every group points at. This
     * group covers positions 3 to 5, the huohua_01 to huohua_03 entries.
     */
    public static final int[] frameIdsGroupA = new int[] {3,4,5};
    public static final int[] frameIdsGroupB = new int[] {6,7,8};
    /**
     * Positions 10 to 20 are juice_fly_boluo_01 to _11, 11 frames. Position 9 (juice_fly_boluo_00)
     * is left out, unlike groups E, F and H, which have no _00 entry to skip.
     */
    public static final int[] frameIdsGroupC = new int[] {10,11,12,13,14,15,16,17,18,19, 20};
    /**
     * Positions 22 to 32 are juice_fly_green_01 to _11. The _00 frame at position 21 is left out,
     * as in group C.
     */
    public static final int[] frameIdsGroupD = new int[] {22,23,24,25,26,27,28,29,30,31, 32};
    /**
     * Positions 33 to 44 are all twelve juice_fly_kiwifruit frames, 01 to 12.
     */
    public static final int[] frameIdsGroupE = new int[] {33,34,35,36,37,38,39,40,41,42,43,44};
    public static final int[] frameIdsGroupF = new int[] {45,46,47,48,49,50,51,52,53,54,55,56};
    /**
     * Positions 58 to 68 are juice_fly_white_01 to _11. The _00 frame at position 57 is left out.
     */
    public static final int[] frameIdsGroupG = new int[] {58,59,60,61,62,63,64,65,66,67,68};
    public static final int[] frameIdsGroupH = new int[] {69,70,71,72,73,74,75,76,77,78,79,80};
    public static final int[] frameIdsGroupI = new int[] {81,82,83};
    public static final int[] frameIdsGroupJ = new int[] {87,88,89};
    public static final int[] frameIdsGroupK = new int[] {90,91,92};
    public static final int[] frameIdsGroupL = new int[] {84,85,86};
    public static final int[] frameIdsGroupM = new int[] {93,94,95};
    static {
        // A static initializer runs once when the class is initialised, before any instance
        // exists. Both params objects are therefore fully configured before buildRegions can hand
        // them out. Both use GL_REPEAT on both axes; they differ only in linear versus nearest
        // filtering.
        linearRepeatParams.magFilter = GL10.GL_LINEAR;
        linearRepeatParams.minFilter = GL10.GL_LINEAR;
        linearRepeatParams.wrapS = GL10.GL_REPEAT;
        linearRepeatParams.wrapT = GL10.GL_REPEAT;

        nearestRepeatParams.magFilter = GL10.GL_NEAREST;
        nearestRepeatParams.minFilter = GL10.GL_NEAREST;
        nearestRepeatParams.wrapS = GL10.GL_REPEAT;
        nearestRepeatParams.wrapT = GL10.GL_REPEAT;
    }

    /**
     * The arguments pass straight to TextureLoader unchanged. No regions exist until loadSprites
     * runs.
     */
    public FruitSpriteSheet(Resources res, String imgfile, int resId) {
        super(res, imgfile, resId);
    }
    
    /**
     * Builds a fresh array on every call, assigns params, then passes it on. Each entry's position
     * is fixed by its place in the initializer, and the trailing index comments must stay in step
     * with it. In every entry the second pair of sizes is the smallest power of two at or above
     * the first pair. For example, alarm.png is 296 by 65 inside 512 by 128, and
     * game_background.jpg is 480 by 320 inside 512 by 512. A few entries pass two more integers,
     * such as 1 and 10 for number_3.png. The last entry, chengzi.png, is at position 166, appended
     * after the UI images rather than beside the other 256 by 256 fruit images.
     */
    public void loadSprites() {
        ImageRegion[] islots = new ImageRegion[] {
            new ImageRegion("blackboon.png", 256, 256, 256, 256),//0
            new ImageRegion("boluo.png", 256, 256, 256, 256),     //1
            new ImageRegion("caomei.png", 256, 256, 256, 256), //2
            new ImageRegion("huohua_01.png",  256, 256, 256, 256),  //3
            new ImageRegion("huohua_02.png", 256, 256, 256, 256),  //4
            new ImageRegion("huohua_03.png", 256, 256, 256, 256),  //5
            new ImageRegion("juice_boluo_1.png", 64, 64, 64, 64),       //6
            new ImageRegion("juice_boluo_4.png", 128, 128, 128, 128),    //7
            new ImageRegion("juice_boluo_5.png", 128, 128, 128, 128),    //8
            new ImageRegion("juice_fly_boluo_00.png", 128, 128, 128, 128), //9
            new ImageRegion("juice_fly_boluo_01.png", 128, 128, 128, 128), //10
            new ImageRegion("juice_fly_boluo_02.png", 128, 128, 128, 128), //11
            new ImageRegion("juice_fly_boluo_03.png", 128, 128, 128, 128), //12
            new ImageRegion("juice_fly_boluo_04.png", 128, 128, 128, 128), //13
            new ImageRegion("juice_fly_boluo_05.png", 128, 128, 128, 128), //14
            new ImageRegion("juice_fly_boluo_06.png", 128, 128, 128, 128), //15
            new ImageRegion("juice_fly_boluo_07.png", 128, 128, 128, 128), //16
            new ImageRegion("juice_fly_boluo_08.png", 128, 128, 128, 128), //17
            new ImageRegion("juice_fly_boluo_09.png", 128, 128, 128, 128), //18
            new ImageRegion("juice_fly_boluo_10.png", 128, 128, 128, 128), //19
            new ImageRegion("juice_fly_boluo_11.png", 128, 128, 128, 128), //20
            new ImageRegion("juice_fly_green_00.png", 128, 128, 128, 128), //21
            new ImageRegion("juice_fly_green_01.png", 128, 128, 128, 128), //22
            new ImageRegion("juice_fly_green_02.png", 128, 128, 128, 128), //23
            new ImageRegion("juice_fly_green_03.png", 128, 128, 128, 128), //24
            new ImageRegion("juice_fly_green_04.png", 128, 128, 128, 128), //25
            new ImageRegion("juice_fly_green_05.png", 128, 128, 128, 128), //26
            new ImageRegion("juice_fly_green_06.png", 128, 128, 128, 128), //27
            new ImageRegion("juice_fly_green_07.png", 128, 128, 128, 128), //28
            new ImageRegion("juice_fly_green_08.png", 128, 128, 128, 128), //29
            new ImageRegion("juice_fly_green_09.png", 128, 128, 128, 128), //30
            new ImageRegion("juice_fly_green_10.png", 128, 128, 128, 128), //31
            new ImageRegion("juice_fly_green_11.png", 128, 128, 128, 128), //32
            new ImageRegion("juice_fly_kiwifruit_01.png", 128, 128, 128, 128), //33
            new ImageRegion("juice_fly_kiwifruit_02.png", 128, 128, 128, 128), //34
            new ImageRegion("juice_fly_kiwifruit_03.png", 128, 128, 128, 128), //35
            new ImageRegion("juice_fly_kiwifruit_04.png", 128, 128, 128, 128), //36
            new ImageRegion("juice_fly_kiwifruit_05.png", 128, 128, 128, 128), //37
            new ImageRegion("juice_fly_kiwifruit_06.png", 128, 128, 128, 128), //38
            new ImageRegion("juice_fly_kiwifruit_07.png", 128, 128, 128, 128), //39
            new ImageRegion("juice_fly_kiwifruit_08.png", 128, 128, 128, 128), //40
            new ImageRegion("juice_fly_kiwifruit_09.png", 128, 128, 128, 128), //41
            new ImageRegion("juice_fly_kiwifruit_10.png", 128, 128, 128, 128), //42
            new ImageRegion("juice_fly_kiwifruit_11.png", 128, 128, 128, 128), //43
            new ImageRegion("juice_fly_kiwifruit_12.png", 128, 128, 128, 128), //44
            new ImageRegion("juice_fly_red_01.png", 128, 128, 128, 128), //45
            new ImageRegion("juice_fly_red_02.png", 128, 128, 128, 128), //46
            new ImageRegion("juice_fly_red_03.png", 128, 128, 128, 128), //47
            new ImageRegion("juice_fly_red_04.png", 128, 128, 128, 128), //48
            new ImageRegion("juice_fly_red_05.png", 128, 128, 128, 128), //49
            new ImageRegion("juice_fly_red_06.png", 128, 128, 128, 128), //50
            new ImageRegion("juice_fly_red_07.png", 128, 128, 128, 128), //51
            new ImageRegion("juice_fly_red_08.png", 128, 128, 128, 128), //52
            new ImageRegion("juice_fly_red_09.png", 128, 128, 128, 128), //53
            new ImageRegion("juice_fly_red_10.png", 128, 128, 128, 128), //54
            new ImageRegion("juice_fly_red_11.png", 128, 128, 128, 128), //55
            new ImageRegion("juice_fly_red_12.png", 128, 128, 128, 128), //56
            new ImageRegion("juice_fly_white_00.png", 128, 128, 128, 128), //57
            new ImageRegion("juice_fly_white_01.png", 128, 128, 128, 128), //58
            new ImageRegion("juice_fly_white_02.png", 128, 128, 128, 128), //59
            new ImageRegion("juice_fly_white_03.png", 128, 128, 128, 128), //60
            new ImageRegion("juice_fly_white_04.png", 128, 128, 128, 128), //61
            new ImageRegion("juice_fly_white_05.png", 128, 128, 128, 128), //62
            new ImageRegion("juice_fly_white_06.png", 128, 128, 128, 128), //63
            new ImageRegion("juice_fly_white_07.png", 128, 128, 128, 128), //64
            new ImageRegion("juice_fly_white_08.png", 128, 128, 128, 128), //65
            new ImageRegion("juice_fly_white_09.png", 128, 128, 128, 128), //66
            new ImageRegion("juice_fly_white_10.png", 128, 128, 128, 128), //67
            new ImageRegion("juice_fly_white_11.png", 128, 128, 128, 128), //68
            new ImageRegion("juice_fly_yellow_01.png", 128, 128, 128, 128), //69
            new ImageRegion("juice_fly_yellow_02.png", 128, 128, 128, 128), //70
            new ImageRegion("juice_fly_yellow_03.png", 128, 128, 128, 128), //71
            new ImageRegion("juice_fly_yellow_04.png", 128, 128, 128, 128), //72
            new ImageRegion("juice_fly_yellow_05.png", 128, 128, 128, 128), //73
            new ImageRegion("juice_fly_yellow_06.png", 128, 128, 128, 128), //74
            new ImageRegion("juice_fly_yellow_07.png", 128, 128, 128, 128), //75
            new ImageRegion("juice_fly_yellow_08.png", 128, 128, 128, 128), //76
            new ImageRegion("juice_fly_yellow_09.png", 128, 128, 128, 128), //77
            new ImageRegion("juice_fly_yellow_10.png", 128, 128, 128, 128), //78
            new ImageRegion("juice_fly_yellow_11.png", 128, 128, 128, 128), //79
            new ImageRegion("juice_fly_yellow_12.png", 128, 128, 128, 128), //80
            new ImageRegion("juice_green_1.png", 64, 64, 64, 64),        //81
            new ImageRegion("juice_green_4.png", 128, 128, 128, 128),     //82
            new ImageRegion("juice_green_5.png", 128, 128, 128, 128),     //83
            new ImageRegion("juice_kiwifruit_1.png", 64, 64, 64, 64),    //84
            new ImageRegion("juice_kiwifruit_4.png", 128, 128, 128, 128), //85
            new ImageRegion("juice_kiwifruit_5.png", 128, 128, 128, 128), //86
            new ImageRegion("juice_red_1.png", 64, 64, 64, 64),          //87
            new ImageRegion("juice_red_4.png", 128, 128, 128, 128),       //88
            new ImageRegion("juice_red_5.png", 128, 128, 128, 128),       //89
            new ImageRegion("juice_white_1.png", 64, 64, 64, 64), //90
            new ImageRegion("juice_white_4.png", 128, 128, 128, 128), //91
            new ImageRegion("juice_white_5.png", 128, 128, 128, 128), //92
            new ImageRegion("juice_yellow_1.png", 64, 64, 64, 64), //93
            new ImageRegion("juice_yellow_4.png", 128, 128, 128, 128), //94
            new ImageRegion("juice_yellow_5.png", 128, 128, 128, 128), //95
            new ImageRegion("li.png", 256, 256, 256, 256), //96
            new ImageRegion("mihoutao.png", 256, 256, 256, 256), //97
            new ImageRegion("pingguo.png", 256, 256, 256, 256), //98
            new ImageRegion("scratch_shining_long.png", 64, 256, 64, 256), //99
            new ImageRegion("scratch_shining_short.png", 64, 256, 64, 256), //100
            new ImageRegion("slice_body_01.png", 64, 32, 64, 32), //101
            new ImageRegion("slice_body_02.png", 64, 32, 64, 32), //102
            new ImageRegion("slice_body_03.png", 64, 32, 64, 32), //103
            new ImageRegion("slice_body_04.png", 64, 32, 64, 32), //104
            new ImageRegion("slice_body_05.png", 64, 32, 64, 32), //105
            new ImageRegion("slice_body_06.png", 64, 32, 64, 32), //106
            new ImageRegion("xiangjiao.png", 256, 256, 256, 256), //107
            new ImageRegion("xigua.png", 256, 256, 256, 256), //108
            new ImageRegion("xihongshi.png", 256, 256, 256, 256), //109
            new ImageRegion("yezi.png", 256, 256, 256, 256), //110
            new ImageRegion("achivement.png", 135, 31, 256, 32), //111
            new ImageRegion("alarm.png", 296, 65, 512, 128), //112
            new ImageRegion("belt.png", 66, 65, 128, 128), //113
            new ImageRegion("border.png", 296, 65, 512, 128), //114
            new ImageRegion("button_bg_blue.png", 76, 76, 128, 128), //115
            new ImageRegion("button_bg_green.png", 110, 110, 128, 128), //116
            new ImageRegion("button_bg_orange.png", 76, 76, 128, 128), //117
            new ImageRegion("button_bg_red.png", 76, 76, 128, 128), //118
            new ImageRegion("classic.png", 89, 31, 128, 32), //119
            new ImageRegion("combo.png", 131, 78, 256, 128), //120
            new ImageRegion("comingsoon.png", 135, 31, 256, 32), //121
            new ImageRegion("fruitout_tip.png", 58, 58, 64, 64), //122
            new ImageRegion("game_background.jpg", 480, 320, 512, 512), //123
            new ImageRegion("gameover_score_back.png", 343, 147, 512, 256), //124
            new ImageRegion("help_1.png", 275, 84, 512, 128), //125
            new ImageRegion("help_2.png", 342, 50, 512, 64), //126
            new ImageRegion("help_3.png", 488, 50, 512, 64), //127
            new ImageRegion("highscore.png", 135, 31, 256, 32), //128
            new ImageRegion("icon_apple.png", 43, 43, 64, 64), //129
            new ImageRegion("life.png", 67, 34, 128, 64, 1, 2), //130
            new ImageRegion("logo.png", 252, 150, 256, 256), //131
            new ImageRegion("mode_select.png", 249, 62, 256, 64), //132
            new ImageRegion("moregames.png", 138, 27, 256, 32), //133
            new ImageRegion("new.png", 60, 42, 64, 64), //134
            new ImageRegion("newbest.png", 62, 62, 64, 64), //135
            new ImageRegion("newgame.png", 148, 31, 256, 32), //136
            new ImageRegion("number_3.png", 214, 43, 256, 64, 1, 10), //137
            new ImageRegion("number_big.png", 214, 26, 256, 32, 1 ,11), //138
            new ImageRegion("number_small.png", 154, 19, 256, 32, 1, 10), //139
            new ImageRegion("oneshot.png", 120, 25, 128, 32), //140
            new ImageRegion("pause_button.png", 36, 36, 64, 64), //141
            new ImageRegion("pipeline.png", 91, 25, 128, 32), //142
            new ImageRegion("play.png", 89, 31, 128, 32), //143
            new ImageRegion("points.png", 36, 13, 64, 16, 1, 2), //144
            new ImageRegion("retry.png", 89, 31, 128, 32), //145
            new ImageRegion("rock_24h.png", 135, 31, 256, 32), //146
            new ImageRegion("scores.png", 62, 15, 64, 16), //147
            new ImageRegion("shuiguo.png", 400, 43, 512, 64, 1, 10), //148
            new ImageRegion("stage.png", 58, 18, 64, 32), //149
            new ImageRegion("stages.png", 62, 15, 64, 16), //150
            new ImageRegion("start_general.png", 253, 279, 256, 512), //151
            new ImageRegion("submit.png", 87, 26, 128, 32), //152
            new ImageRegion("super_combo.png", 131, 78, 256, 128), //153
            new ImageRegion("task_help1.png", 410, 58, 512, 64), //154
            new ImageRegion("task_levelup.png", 289, 45, 512, 64), //155
            new ImageRegion("task_number.png", 213, 26, 256, 32, 1, 11), //156
            new ImageRegion("taskborder.png", 245, 65, 256, 128), //157
            new ImageRegion("time_mode.png", 89, 31, 128, 32), //158
            new ImageRegion("timer_green.png", 45, 50, 64, 64), //159
            new ImageRegion("timer_light.png", 45, 50, 64, 64), //160
            new ImageRegion("timer_red.png", 45, 50, 64, 64), //161
            new ImageRegion("tip_best.png", 66, 21, 128, 32), //162
            new ImageRegion("tip_gameover.png", 343, 86, 512, 128), //163
            new ImageRegion("tip_gongrats.png", 343, 86, 512, 128), //164
            new ImageRegion("tip_guide.png", 97, 97, 128, 128), //165
            new ImageRegion("chengzi.png", 256, 256, 256, 256), //166
        };
        // Must run before setRegions so that the array passed on already carries its params.
        // Skipping this step would leave every params field at whatever ImageRegion's constructor
        // sets.
        buildRegions(islots);
        // Hands over the same array object that buildRegions just modified, not a copy made here.
        setRegions(islots);
    }

    /**
     * Relies on the exact order built in loadSprites. It needs an array of at least 161 entries,
     * since it writes position 160 directly; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected void buildRegions(ImageRegion[] islots) {
        //set different texture params according to different textures
        for (int i = 0, len = islots.length; i < len; i++) {
            // The default pass must come before the nearest-filter overrides below. Running it
            // afterwards would reset those nine regions to linear filtering.
            islots[i].params = linearRepeatParams;
        }
        // Position 123 is game_background.jpg and position 113 is belt.png. Both switch to nearest
        // filtering after the default pass.
        islots[123].params = nearestRepeatParams;
        islots[113].params = nearestRepeatParams;
        // slice bodies
        islots[101].params = nearestRepeatParams;
        // Positions 101 to 106 are the six 64 by 32 slice_body images, all given nearest
        // filtering.
        islots[102].params = nearestRepeatParams;
        islots[103].params = nearestRepeatParams;
        islots[104].params = nearestRepeatParams;
        islots[105].params = nearestRepeatParams;
        islots[106].params = nearestRepeatParams;
        // Position 160 is timer_light.png only. The neighbouring timer_green.png (159) and
        // timer_red.png (161) keep linear filtering.
        islots[160].params = nearestRepeatParams;

    }
}
