/*
 * Keeps the quote rise/fall color mode, 0 or 1, in the private "HQColorSP" preferences and lets
 * display code pick values from it. QuoteColorPrefs reads and writes the mode, ColorSelector picks
 * between two arbitrary values, and ColorPair holds two ints and returns them in stored order for
 * mode 0 or swapped for mode 1. Nothing is cached: every select or getter call reads the
 * preferences again. A change from setColorMode therefore shows up on the next call without
 * rebuilding shared pairs such as those in ColorConstants.
 */
package com.elveza.stock.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;

/**
 * 行情涨跌颜色设置
 */
public interface QuoteColorSettings {

	/**
	 * Static helpers around the single "hq_up_down_color" int key; every method opens the
	 * preferences through the application context from AppContextHolder.
	 */
	static class QuoteColorPrefs{

		/**
		 * 设置行情涨跌颜色
		 * @param colorMode 0 或 1, 其他值不保存
		 */
		@SuppressLint("ApplySharedPref")
		public static void setColorMode(int colorMode) {
			// Values other than 0 and 1 are ignored, so a mode written through here is always 0 or
			// 1. commit writes synchronously, which is why the ApplySharedPref lint warning is
			// suppressed.
			if (colorMode == 0 || colorMode == 1){
			    Context context = AppContextHolder.getContext();
			    SharedPreferences sharedPreferences = context.getSharedPreferences("HQColorSP", Context.MODE_PRIVATE);
				sharedPreferences.edit()
						.putInt("hq_up_down_color", colorMode)
						.commit();
			}
		}

		/**
		 * 获取行情颜色设置
		 * @return 颜色设置, 默认0
		 */
		public static int getColorMode(){
            Context context = AppContextHolder.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("HQColorSP", Context.MODE_PRIVATE);

            // With no stored value the mode is 0, the unswapped order.
            return sharedPreferences.getInt("hq_up_down_color", 0);
		}


		/**
		 * 添加行情颜色设置改变监听器
		 */
		public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
			if (listener == null){
				return;
			}
			// Any exception from getting the context or registering is swallowed, so a failed
			// registration goes unnoticed by the caller.
			try{
                Context context = AppContextHolder.getContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("HQColorSP", Context.MODE_PRIVATE);
				sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
			}catch (Exception e){

			}
		}
	}

    /**
     * 颜色选择器, 根据颜色选择信息取对应的值
     */
    static class ColorSelector {

        /**
         * 选择对应颜色的对象
         * @param high_value 颜色设置为1时选择该对象
         * @param low_value 其他颜色设置时选择该对象
         */
        public static <T> T select(T high_value, T low_value) {
            if(QuoteColorPrefs.getColorMode() == 1) {
                return high_value;
            } else {
                return low_value;
            }
        }
    }

    /**
     * 颜色对, 内存保存涨和跌颜色配置, 根据颜色选择信息返回对应的值
     */
    class ColorPair {
        /**
         * The two values in constructor order; they are read only through getPrimary and
         * getSecondary, whose result depends on the current mode.
         */
        private int primaryValue;
        private int secondaryValue;

        public ColorPair(int primaryValue, int sencondaryValue) {
            this.primaryValue = primaryValue;
            this.secondaryValue = sencondaryValue;
        }

        /**
         * 上涨颜色
         */
        public int getPrimary() {
            // Mode 1 swaps the pair. For skinColorPair, built with em_skin_color_316 then
            // em_skin_color_315, mode 0 returns the 316 resource here and mode 1 returns the 315
            // one. getSecondary is the mirror image, so within one mode the two getters never
            // return the same field.
            if(QuoteColorPrefs.getColorMode() == 1) {
                return this.secondaryValue;
            } else {
                return this.primaryValue;
            }
        }
        /**
         * 下跌颜色
         */
        public int getSecondary() {
            if(QuoteColorPrefs.getColorMode() == 1) {
                return this.primaryValue;
            } else {
                return this.secondaryValue;
            }
        }

        // The names the callers use for the two values: rise (up, red, buy, first, primary,
        // default) and fall (down, green, sell, second, secondary, alternate).
        public int up() {
            return getPrimary();
        }

        public int rise() {
            return getPrimary();
        }

        public int riseColor() {
            return getPrimary();
        }

        public int buyColor() {
            return getPrimary();
        }

        public int first() {
            return getPrimary();
        }

        public int getUp() {
            return getPrimary();
        }

        public int getRise() {
            return getPrimary();
        }

        public int getUpColor() {
            return getPrimary();
        }

        public int getRiseColor() {
            return getPrimary();
        }

        public int getRedColor() {
            return getPrimary();
        }

        public int getUpColorId() {
            return getPrimary();
        }

        public int getRiseColorId() {
            return getPrimary();
        }

        public int getUpColorRes() {
            return getPrimary();
        }

        public int getRiseColorRes() {
            return getPrimary();
        }

        public int getUpResId() {
            return getPrimary();
        }

        public int getRiseResId() {
            return getPrimary();
        }

        public int getFirst() {
            return getPrimary();
        }

        public int primary() {
            return getPrimary();
        }

        public int getDefaultColor() {
            return getPrimary();
        }

        /**
         * All the fall-side aliases below delegate to getSecondary, so any change to the swap rule
         * belongs in getPrimary and getSecondary, not in the aliases.
         */
        public int down() {
            return getSecondary();
        }

        public int fall() {
            return getSecondary();
        }

        public int fallColor() {
            return getSecondary();
        }

        public int sellColor() {
            return getSecondary();
        }

        public int second() {
            return getSecondary();
        }

        public int getDown() {
            return getSecondary();
        }

        public int getFall() {
            return getSecondary();
        }

        public int getDownColor() {
            return getSecondary();
        }

        public int getFallColor() {
            return getSecondary();
        }

        public int getGreenColor() {
            return getSecondary();
        }

        public int getDownColorId() {
            return getSecondary();
        }

        public int getFallColorId() {
            return getSecondary();
        }

        public int getDownColorRes() {
            return getSecondary();
        }

        public int getFallColorRes() {
            return getSecondary();
        }

        public int getDownResId() {
            return getSecondary();
        }

        public int getFallResId() {
            return getSecondary();
        }

        public int getSecond() {
            return getSecondary();
        }

        public int secondary() {
            return getSecondary();
        }

        public int getAlternateColor() {
            return getSecondary();
        }

    }

}
