/*
 * Builds and repairs the market-index settings for self-stock groups. Each SelfStockIndexPo holds
 * three index code/name slots, keyed by user id, group id and a market filter id. fillGroupIndexes
 * walks the groups and gets each record through findOrCreateIndexPo, which reuses a stored record
 * or builds a new one. fillMissingIndexes then fills empty slots from per-market defaults and
 * refreshes the names through chooseIndexName. Filled records can be batch-saved through
 * SelfStockDao, while getIndexItems and the resetIndexCode methods repair single slots when items
 * are built for display.
 */
package com.elveza.stock.selfstock.display;

import com.elveza.android.util.StringUtils;
import com.elveza.config.SMEConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexItem;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.db.SelfStockDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 与大盘指数有关的工具类
 *
 */
public class SelfStockIndexHelper {

    /**
     * 创建分组大盘指数默认数据
     *
     * @param group
     * @return
     */
    public static SelfStockIndexPo createIndexPo(SelfStockGroupPo group, int marketFilterId) {
        // Returns null instead of a record when the group is missing or the filter id is not
        // positive. The new record's empty slots are filled at once, but nothing is saved here,
        // unlike fillGroupIndexes.
        if (group == null || marketFilterId <= 0) return null;

        SelfStockIndexPo indexPo = new SelfStockIndexPo(group.getUid(), group.getGroupId(), marketFilterId);
        fillMissingIndexes(indexPo);
        return indexPo;
    }

    /**
     * 给分组填充大盘指数
     *
     * @param totalIndexList      数据库里所有自选股大盘指数
     * @param groupList           自选股分组
     * @param needSaveToDatabase  有新创建大盘指数的数据时又需要答应到数据库
     */
    public static void fillGroupIndexes(List<SelfStockIndexPo> totalIndexList, List<SelfStockGroupPo> groupList, boolean needSaveToDatabase) {
        if (groupList == null) return;

        // The list stays null when saving is not wanted; findOrCreateIndexPo then collects nothing
        // and the save block at the end is skipped.
        List<SelfStockIndexPo> newCreateIndexList = null;
        if (needSaveToDatabase) {
            newCreateIndexList = new ArrayList<>();
        }

        int size = groupList.size();
        // An empty group list returns before any lookup is made. Groups are changed in place
        // through their setters, and nothing is returned.
        if (size == 0) return;

        SelfStockGroupPo group;

        for (int i = 0; i < size; i++) {
            group = groupList.get(i);
            if (group == null) continue;

            // 默认分组为每个市场填充大盘指数
            if (group.isDefaultGroup()) {
                // The capacity hint of 7 matches the seven keys put below. HashMap rounds it up to
                // 8 with a threshold of 6, so the seventh put still causes one resize.
                Map<Integer, SelfStockIndexPo> indexMap = new HashMap<>(7);
                // Each call scans the whole totalIndexList, so the default group costs seven
                // linear scans. Any record for these keys that is not found, or has an empty slot,
                // is queued in newCreateIndexList.
                indexMap.put(900001, findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900001, newCreateIndexList));
                indexMap.put(900002, findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900002, newCreateIndexList));
                indexMap.put(900003, findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900003, newCreateIndexList));
                indexMap.put(900004, findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900004, newCreateIndexList));
                indexMap.put(900005, findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900005, newCreateIndexList));
                indexMap.put(900006, findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900006, newCreateIndexList));
                indexMap.put(900007, findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900007, newCreateIndexList));
                // Only the default group gets a map covering the filter ids 900001 to 900007.
                // Every other group gets a single record through setSelfStockIndexPo.
                group.setSelfStockIndexMap(indexMap);
            }
            else {
                // Non-default groups always use filter id 900001, whatever market the caller is
                // showing.
                group.setSelfStockIndexPo(findOrCreateIndexPo(totalIndexList, group.getUid(), group.getGroupId(), 900001, newCreateIndexList));
            }
        }

        // One save call covers the new or repaired records of all groups. The list is empty when
        // every record was already complete, and it is null when needSaveToDatabase was false.
        if (newCreateIndexList != null && newCreateIndexList.size() > 0) {
            SelfStockDao.getInstance().save(newCreateIndexList);
        }
    }

    /**
     * 从数据库中按分组查找大盘指数。如果没有找到，则创建并返回默认值
     * @param totalIndexList    要查的数据表里所有的大盘指数
     * @param uid               根据用户Id查询大盘指数
     * @param groupId           根据分组Id查询大盘指数
     * @param marketFilterId    根据当前市场查询大盘指数
     * @param newCreateIndexList    如果是新创建的大盘指数，就需要存入数据库。这里需要保存新创建的对象
     * @return  查询出的大盘指数
     */
    private static SelfStockIndexPo findOrCreateIndexPo(List<SelfStockIndexPo> totalIndexList, String uid, String groupId,
            int marketFilterId, List<SelfStockIndexPo> newCreateIndexList) {
        SelfStockIndexPo indexPo = null;

        // If the list is null, a key is empty, or the id is not positive, the search is skipped. A
        // new record is then built from the keys exactly as given, even an empty uid.
        if (totalIndexList != null && StringUtils.isNotEmpty(uid)
                && StringUtils.isNotEmpty(groupId) && marketFilterId > 0) {
            SelfStockIndexPo po;
            int size = totalIndexList.size();
            for (int i = 0; i < size; i++) {
                po = totalIndexList.get(i);
                // Null entries are skipped and the first match wins, so later entries with the
                // same keys are ignored. isThis is the only match test used.
                if (po != null && po.isThis(uid, groupId, marketFilterId)) {
                    indexPo = po;
                    break;
                }
            }
        }

        if (indexPo == null) {
            // The new record is not added to totalIndexList. It is only returned and, once filled,
            // queued for saving.
            indexPo = new SelfStockIndexPo(uid, groupId, marketFilterId);
        }

        // 2. 判断是否设置了默认值
        if (fillMissingIndexes(indexPo) && newCreateIndexList != null) {
            newCreateIndexList.add(indexPo);
        }

        return indexPo;
    }

    /**
     * 填充为空的大盘指数
     *
     * @param indexPo
     * @return 是否填充了为空的大盘，没有填充返回false，有填充返回true
     */
    public static boolean fillMissingIndexes(SelfStockIndexPo indexPo) {
        // A null record reports false, so findOrCreateIndexPo never queues it.
        if (indexPo == null) return false;
        boolean isFilledMissedIndex = false;

        String code1 = indexPo.getIndexCode1();
        String code2 = indexPo.getIndexCode2();
        String code3 = indexPo.getIndexCode3();

        // Defaults are applied only when at least one of the three codes is empty. Complete
        // records skip straight to the name refresh below.
        if (StringUtils.isEmpty(code1) || StringUtils.isEmpty(code2) || StringUtils.isEmpty(code3)) {
            isFilledMissedIndex = true;

            // Filter ids 900002, 900005 and 900007 share one default set. The default branch
            // handles any other id.
            switch (indexPo.getMarketFilterId()) {
                case 900001:
                    applyDefaultIndexes(indexPo,
                            code1, code2, code3,
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString("")
                            );
                    break;
                case 900002:
                case 900005:
                case 900007:
                    applyDefaultIndexes(indexPo,
                            code1, code2, code3,
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString("")
                            );
                    break;
                case 900003:
                    applyDefaultIndexes(indexPo,
                            code1, code2, code3,
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString("")
                            );
                    break;
                case 900004:
                    applyDefaultIndexes(indexPo,
                            code1, code2, code3,
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString("")
                            );
                    break;
                case 900006:
                    applyDefaultIndexes(indexPo,
                            code1, code2, code3,
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString("")
                            );
                    break;
                default:
                    applyDefaultIndexes(indexPo,
                            code1, code2, code3,
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString(""),
                            "", LocaleResources.getString("")
                            );
                    break;
            }
        }

        // Names are recomputed from the codes for all three slots on every call, even when no code
        // was filled. A stored record's names can therefore change while the method still returns
        // false.
        indexPo.setIndexName1(chooseIndexName(indexPo.getIndexCode1(), indexPo.getIndexName1()));
        indexPo.setIndexName2(chooseIndexName(indexPo.getIndexCode2(), indexPo.getIndexName2()));
        indexPo.setIndexName3(chooseIndexName(indexPo.getIndexCode3(), indexPo.getIndexName3()));

        return isFilledMissedIndex;
    }

    /**
     * code1 to code3 are the values read before any change. Slots 1 and 2 are each filled from
     * their own default, and slot 3 takes the first default not already held by slot 1 or 2.
     */
    private static void applyDefaultIndexes(SelfStockIndexPo indexPo,
            String code1, String code2, String code3,
            String defaultCode1, String defaultName1,
            String defaultCode2, String defaultName2,
            String defaultCode3, String defaultName3) {
        if (StringUtils.isEmpty(code1)) {
            indexPo.setIndexCode1(defaultCode1);
            indexPo.setIndexName1(defaultName1);
        }

        if (StringUtils.isEmpty(code2)) {
            indexPo.setIndexCode2(defaultCode2);
            indexPo.setIndexName2(defaultName2);
        }

        if (StringUtils.isEmpty(code3)) {
            // code3如果为空，那么就需要判断code1和code2了
            String curCode1 = indexPo.getIndexCode1();
            String curCode2 = indexPo.getIndexCode2();

            // Three cases are traced here. If slot 1 holds defaultCode1 and slot 2 holds some
            // other code, defaultCode2 is unused, so slot 3 gets defaultCode2. If both defaults
            // are already present, slot 3 gets defaultCode3. If neither slot holds defaultCode1,
            // slot 3 gets defaultCode1.
            if (curCode1.equals(defaultCode1) || curCode2.equals(defaultCode1)) {
                if (curCode1.equals(defaultCode2) || curCode2.equals(defaultCode2)) {
                    indexPo.setIndexCode3(defaultCode3);
                    indexPo.setIndexName3(defaultName3);
                }
                else {
                    indexPo.setIndexCode3(defaultCode2);
                    indexPo.setIndexName3(defaultName2);
                }
            }
            else {
                indexPo.setIndexCode3(defaultCode1);
                indexPo.setIndexName3(defaultName1);
            }
        }
    }

    /**
     * 得到自选股大盘行情数据列表
     *
     * @return
     */
    public static List<SelfStockIndexItem> getIndexItemList() {
        // A new list of 23 items is built on each call, and the names are looked up each time. The
        // sixth item takes its name from SMEConfig.SMEBoardName instead of LocaleResources.
        List<SelfStockIndexItem> list = new ArrayList<>();
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", SMEConfig.SMEBoardName.get()));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        list.add(new SelfStockIndexItem("", LocaleResources.getString("")));
        return list;
    }

    /**
     * 根据市场重新从默认代码中正确设置第一个大盘指数的代码
     *
     * @param indexPo
     */
    public static String resetIndexCode1(SelfStockIndexPo indexPo) {
        // Slot 1 is filled only when empty, and both the code and the name are written back into
        // indexPo. The code in effect is returned either way, and a null indexPo throws
        // NullPointerException. Here 900001 and 900003 share a default, unlike in
        // fillMissingIndexes.
        String code1 = indexPo.getIndexCode1();
        if (StringUtils.isEmpty(code1)) {
            String name1;
            switch (indexPo.getMarketFilterId()) {
                case 900001:
                case 900003:
                    code1 = "";
                    name1 = LocaleResources.getString("");
                    break;
                case 900002:
                case 900005:
                case 900007:
                    code1 = "";
                    name1 = LocaleResources.getString("");
                    break;
                case 900004:
                    code1 = "";
                    name1 = LocaleResources.getString("");
                    break;
                case 900006:
                    code1 = "";
                    name1 = LocaleResources.getString("");
                    break;
                default:
                    code1 = "";
                    name1 = LocaleResources.getString("");
                    break;
            }
            indexPo.setIndexCode1(code1);
            indexPo.setIndexName1(name1);
        }
        return code1;
    }

    /**
     * 根据市场重新从默认代码中正确设置第二个大盘指数的代码
     * @param indexPo
     */
    public static String resetIndexCode2(SelfStockIndexPo indexPo) {
        // This groups the ids as fillMissingIndexes does for its defaults. No check is made
        // against the codes in the other two slots.
        String code2 = indexPo.getIndexCode2();
        if (StringUtils.isEmpty(code2)) {
            String name2;
            switch (indexPo.getMarketFilterId()) {
                case 900001:
                    code2 = "";
                    name2 = LocaleResources.getString("");
                    break;
                case 900002:
                case 900005:
                case 900007:
                    code2 = "";
                    name2 = LocaleResources.getString("");
                    break;
                case 900003:
                    code2 = "";
                    name2 = LocaleResources.getString("");
                    break;
                case 900004:
                    code2 = "";
                    name2 = LocaleResources.getString("");
                    break;
                case 900006:
                    code2 = "";
                    name2 = LocaleResources.getString("");
                    break;
                default:
                    code2 = "";
                    name2 = LocaleResources.getString("");
                    break;
            }
            indexPo.setIndexCode2(code2);
            indexPo.setIndexName2(name2);
        }
        return code2;
    }

    /**
     * 根据市场重新从默认代码中正确设置第三个大盘指数的代码
     * @param indexPo
     */
    public static String resetIndexCode3(SelfStockIndexPo indexPo) {
        // Unlike applyDefaultIndexes, slots 1 and 2 are not consulted here: an empty slot 3 always
        // takes the third default of its market.
        String code3 = indexPo.getIndexCode3();
        if (StringUtils.isEmpty(code3)) {
            String name3;
            switch (indexPo.getMarketFilterId()) {
                case 900001:
                    code3 = "";
                    name3 = LocaleResources.getString("");
                    break;
                case 900002:
                case 900005:
                case 900007:
                    code3 = "";
                    name3 = LocaleResources.getString("");
                    break;
                case 900003:
                    code3 = "";
                    name3 = LocaleResources.getString("");
                    break;
                case 900004:
                    code3 = "";
                    name3 = LocaleResources.getString("");
                    break;
                case 900006:
                    code3 = "";
                    name3 = LocaleResources.getString("");
                    break;
                default:
                    code3 = "";
                    name3 = LocaleResources.getString("");
                    break;
            }
            indexPo.setIndexCode3(code3);
            indexPo.setIndexName3(name3);
        }
        return code3;
    }

    /**
     * 根据名称在大盘指数列表中查找大盘指数项
     * @param name
     * @param indexList
     * @return
     */
    public static SelfStockIndexItem findIndexItemByName(String name, List<SelfStockIndexItem> indexList) {
        // Returns null when the list is null, the name is empty, or nothing matches.
        if (indexList == null || StringUtils.isEmpty(name)) return null;

        SelfStockIndexItem afindex;
        String iName;
        SelfStockIndexItem indexItem = null;

        int size = indexList.size();
        for (int i = 0; i < size; i++) {
            afindex = indexList.get(i);
            iName = afindex.getName();

            // Items with an empty name are skipped. The match is an exact, case-sensitive
            // String.equals, and the first match is returned.
            if (!StringUtils.isEmpty(iName)) {
                if (name.equals(iName)) {
                    indexItem = afindex;
                    break;
                }
            }
        }

        return indexItem;
    }

    /**
     * 得到大盘指数列表
     * @param indexPo
     * @return
     */
    public static List<SelfStockIndexItem> getIndexItems(SelfStockIndexPo indexPo) {
        // Always returns three items in slot order. Each reset call may write a default code and
        // name into indexPo as a side effect.
        List<SelfStockIndexItem> list = new ArrayList<>(3);

        String code = resetIndexCode1(indexPo);
        // The name is read after the reset call so that a slot filled just now shows its default
        // name. Reading it before the reset would pair the new code with the old name.
        String name = indexPo.getIndexName1();
        list.add(new SelfStockIndexItem(code, name));

        code = resetIndexCode2(indexPo);
        name = indexPo.getIndexName2();
        list.add(new SelfStockIndexItem(code, name));

        code = resetIndexCode3(indexPo);
        name = indexPo.getIndexName3();
        list.add(new SelfStockIndexItem(code, name));

        return list;
    }

    /**
     * 动态设置大盘名称
     *
     * @param code
     * @param defaultName
     * @return
     */
    public static String chooseIndexName(String code, String defaultName) {
        // A null code keeps defaultName. A code equal to the listed literal gets its name from
        // LocaleResources instead of the stored one.
        if (code == null) {
            return defaultName;
        }
        else if (code.equals("")) {
            return LocaleResources.getString("");
        }
        else if (code.equals("")) {
            return LocaleResources.getString("");
        }

        // Any other code keeps the name the caller passed in. fillMissingIndexes passes each
        // slot's current name, so those names stay unchanged.
        return defaultName;
    }

}
