/*
 * Holds shared string keys that name the mall's cached data sets, a cache lifetime in seconds, and
 * a helper that formats the current local time.
 */
package com.rentenia.bmhshuihulu.mall;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MallTagEntity implements Serializable {



    /**
     * Each key is a plain public static string that other code uses to tell one cached data set
     * from another.
     */
    public static String mall_ads="mallindex_ads";
    public static String mall_pro="mallindex_pro";
    public static String mall_pro_list="mall_pro_list";
    public static String mall_pro_info_list="mall_pro_info_list";

    public static String play_game="play_game";

    public static String play_game_ads="play_game_ads";
    public static String jiqing_game="jiqing_game";
    public static String remen_game="remen_game";


    public static String girl_ads="girl_ads";
    public static String girl_pro="gril_pro";




    public static String self_mall="self_mall";


    public static String recomm_mall="recomm_mall";
    public static String recomm_mall_list="recomm_mall_list";
    public static String recomm_mall_no_list="recomm_mall_no_list";
    public static String recomm_hot_word="recomm_hot_word";

    public static String dynamic_list="dynamic_list";


    /**
     * Six hours in seconds: 60 * 60 * 6 = 21600.
     */
    public static int cache_time=60*60*6;

    /**
     * Builds a new SimpleDateFormat on every call, using the default locale and time zone. It
     * formats year-month-day followed by the hour, minute and second on a 24-hour clock.
     */
    public static String getCurrentTime(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mSimpleDateFormat   =   new   SimpleDateFormat(   "yyyy-MM-dd HH:mm:ss");
        return mSimpleDateFormat.format(c.getTime());
    }
}
