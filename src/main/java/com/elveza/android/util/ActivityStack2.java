/*
 * Keeps one process-wide, ordered list of weakly held activities, each tagged with a class name,
 * so that pushing a new activity can finish older ones. pushActivityLimited first finishes and
 * drops earlier entries with the same tag, along with entries whose activity was collected. It
 * then finishes and drops entries from index 1 upward until the list has room under the limit, and
 * appends the new record at the end. removeActivity drops the record for a given activity, plus
 * any whose referent is gone. Both methods swallow every exception.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack2 {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile ActivityStack2 instance = null;

    /**
     * The lock is taken only while the instance is still null; the second null check inside stops
     * two threads that both passed the first check from each creating one.
     */
    public static ActivityStack2 getInstance() {
        if (instance == null) {
            synchronized (ActivityStack2.class) {
                if (instance == null) {
                    instance = new ActivityStack2();
                }
            }
        }
        return instance;
    }

    /**
     * Oldest record first and newest last, because new records are only ever appended.
     */
    private final List<ActivityRecord> activities = new ArrayList<ActivityRecord>();

    private ActivityStack2() {
    }

    /**
     * @param num 允许最大层次数量
     */
    public void pushActivityLimited(String className, Activity activity, int num) {
    	// A negative limit pushes nothing at all.
    	if (num < 0){
    		return;
    	}
        try {
            // An activity that is already finishing is not recorded.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // 1.如果同名类型的Activity存在，finish掉之前的同名类型Activity，更新新的Activity进入栈
            // 2.可设置栈的最大数量，如果最大数量此时已经到达，那么会删除栈中间的数据并finish掉
            List<ActivityRecord> needRemoveList = new ArrayList<ActivityRecord>();

            // 如果同名类型的Activity存在
            if (!TextUtils.isEmpty(className)) {
                for (ActivityRecord record : activities) {
                    if (record == null) {
                        continue;
                    }
                    // Entries whose activity has been garbage collected are pruned on the same
                    // pass.
                    if (record.activityRef == null || record.activityRef.get() == null) {
                        needRemoveList.add(record);
                        continue;
                    }

                    // A matching tag means the old screen is replaced: it is finished here and its
                    // record is dropped below.
                    if (className.equals(record.activityTag)) {
                        needRemoveList.add(record);
                        Activity aTmp = record.activityRef.get();
                        if (aTmp != null && !aTmp.isFinishing()) {
                            //同名activity存在 则finish 掉旧的同名activity
                            aTmp.finish();
                        }
                    }
                }
                if (!needRemoveList.isEmpty()) {
                    // Removal waits until after the loop, because removing inside the for-each
                    // would throw ConcurrentModificationException.
                    this.activities.removeAll(needRemoveList);
                    needRemoveList.clear();
                }
            }

            // 此时activity没有finish，那么直接finish 中间的等于num层次之后的层次
            int activitySize = activities.size();
            // Room is needed for the new record, so the list must shrink to num - 1. For example,
            // with 5 records and num 3, overSize is 5 - 3 + 1 = 3.
            int overSize = activitySize - num + 1;  //数组长度下标从0开始,这里加1个长度

            if (overSize > 0) {    //多出的个数
                int start = 0;
                int end = activitySize;

                // Index 0 is spared when possible. With 5 records and overSize 3, positions 1, 2
                // and 3 are removed, leaving the first and last records.
                if (activitySize > overSize) //如果数组中的个数大于多出的个数，则从第二个开始查找
                    start = 1;

                int deleteNum = overSize;  //要删除的数量
                for (int i = 0; i < deleteNum; i++) {  //从start开始，查找<deleteNum>个脏数据；
                    int pos = start + i;
                    if (pos >= end || pos < 0) {
                        // Once pos reaches the end, the method returns before the new record is
                        // added. With num 0 and 2 records, overSize is 3 and pos reaches 2.
                        return; //脏数据的位置超过了数组长度
                    }
                    ActivityRecord tempRecord = activities.get(pos);
                    if (tempRecord != null) {
                        needRemoveList.add(tempRecord);
                    }
                }
                // Records leave the list before their activities are finished.
                activities.removeAll(needRemoveList);
                for (ActivityRecord record : needRemoveList) {
                    if (record == null || record.activityRef == null) {
                        continue;
                    }

                    Activity aTmp = record.activityRef.get();
                    if (aTmp != null && !aTmp.isFinishing()) {
                        aTmp.finish();
                    }
                }
            }

            // Each record stores the tag as given, so a later push with the same tag replaces it.
            activities.add(new ActivityRecord(className, activity));
        } catch (Exception e) {
        }

    }

    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // This refers to the same list, not a copy, so matches are gathered first and removed
        // after the loop.
        List<ActivityRecord> copyActivities = activities;
        if (copyActivities == null) {
            return;
        }

        List<ActivityRecord> needRemoveList = null;
        Activity tmpActivity;
        try {
            for (ActivityRecord record : copyActivities) {
                if (record == null) {
                    continue;
                }

                if (record.activityRef == null) {
                    // 弱引用没有了，说明被回收了
                    needRemoveList.add(record);
                    continue;
                }
                tmpActivity = record.activityRef.get();
                // Matches by identity. Records whose activity was already collected are removed in
                // the same call.
                if (tmpActivity == null || tmpActivity == activity) {
                    if (needRemoveList == null) {
                        needRemoveList = new ArrayList<ActivityRecord>();
                    }
                    needRemoveList.add(record);
                }
            }

            if (needRemoveList != null) {
                activities.removeAll(needRemoveList);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Holds the activity only weakly, so being listed here does not keep a destroyed activity in
     * memory.
     */
    static class ActivityRecord {
        String activityTag;
        WeakReference<Activity> activityRef;

        ActivityRecord(String activityTag, Activity activity) {
            this.activityTag = activityTag;
            this.activityRef = new WeakReference<Activity>(activity);
        }
    }

}
