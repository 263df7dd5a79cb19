/*
 * Sorts cities and provinces by pinyin taken from zwName, cached on the item when empty. A
 * first-letter term weighted 1000, a level term weighted 10 and a full compareTo are summed, then
 * reduced to a sign.
 */
package com.orange.pluglib.comparater;

import android.text.TextUtils;

import com.orange.applib.util.CharacterParser;
import com.orange.pluglib.entity.CityItemVo;

import java.util.Comparator;

/**
 * 省市按拼音排序的比较器
 */
public class ProvinceComparater implements Comparator<CityItemVo> {
    @Override
    public int compare(CityItemVo lhs, CityItemVo rhs) {
        int ret = 1;
        try {
            if(TextUtils.isEmpty(lhs.pinying)) {
                lhs.pinying = CharacterParser.getInstance().getSelling(lhs.zwName);
            }
            if(TextUtils.isEmpty(rhs.pinying)) {
                rhs.pinying = CharacterParser.getInstance().getSelling(rhs.zwName);
            }
            // Example: same first letter gives 0; level 3 vs 1 gives 20; compareTo -3. The sum is
            // 17, so the result is 1.
            int level1 = (lhs.pinying.charAt(0) - rhs.pinying.charAt(0))*1000;
            int level2 = (lhs.level - rhs.level)*10;
            int level3 = lhs.pinying.compareTo(rhs.pinying);
            ret = level1 + level2+ level3;

            if(ret > 0) {
                ret = 1;
            }else if(ret == 0) {
                ret = 0;
            }else {
                ret = -1;
            }

        }catch (Exception e) {

        }
        return ret;
    }
}
