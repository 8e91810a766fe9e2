/*
 * Keeps two views of the same media list in step: allData, a flat list where each title row is
 * followed by its items, and groupData, built by initGroups so that each group list starts with
 * the item that opened it. initGroups must run first, because the other group methods read
 * groupData by index and treat its first element as the title. removeCheckedData deletes checked
 * items from both lists and drops titles and groups left without items, while the count and check
 * methods skip titles. Every method catches and logs its exceptions, returning what it had reached
 * so far.
 */
package app.clean.helper;

import android.util.Log;

import com.gardevex.clean.javabean.MediaResData;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageData 帮助类
 */
public class ImageDataHelper {

    /**
     * 删除选中的数据
     *
     * @param allData   原始数据
     * @param groupData 分组数据
     */
    public void removeCheckedData(ArrayList<MediaResData> allData, ArrayList<List<MediaResData>> groupData) {
        try {
            // Paths are collected once up front, so later removals do not change which paths are
            // processed; each entry removes at most one item.
            List<String> selectedData = getCheckedPaths(allData);
            for (String selected : selectedData) {
                for (int i = 0; i < allData.size(); i++) {
                    MediaResData data = allData.get(i);
                    // Only non-title rows match, and the break below stops at the first match, so
                    // two checked items sharing a path need two entries in the list.
                    if (!data.isTitle() && selected.equals(data.getPath())) {
                        //符合需求，进行删除数据
                        removeFromGroups(data.getPath(), groupData);
                        MediaResData titleData = null;
                        // A title is dropped with its item when that item is its only child, e.g.
                        // in [T1, a, T2, b] removing b finds T2 before it and the end after it,
                        // leaving [T1, a]; removing a finds T1 before and T2 after, leaving [T2,
                        // b].
                        if (allData.get(i - 1).isTitle()) {
                            //如果前面是title
                            if ((i + 1) < allData.size() && !allData.get(i + 1).isTitle()) {
                                //后面不是title
                            } else {
                                //后面也是title，或者已到末尾
                                titleData = allData.get(i - 1);
                            }
                        }
                        // remove(Object) drops the first element equal to the argument, so the
                        // item goes first and its title is then found by equality rather than by a
                        // shifted index.
                        allData.remove(data);
                        if (titleData != null) {
                            allData.remove(titleData);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "ImageAdapter removeCheckedData: " + e.getMessage());
        }
    }

    /**
     * 删除GroupData中的某个数据
     *
     * @param targetPath 需要删除的路径
     * @param groupData  分组数据
     */
    private void removeFromGroups(String targetPath, ArrayList<List<MediaResData>> groupData) {
        try {
            for (int i = 0; i < groupData.size(); i++) {
                List<MediaResData> children = groupData.get(i);
                for (int j = 0; j < children.size(); j++) {
                    MediaResData item = children.get(j);
                    if (!item.isTitle() && item.getPath().equals(targetPath)) {
                        groupData.get(i).remove(j);
                        break;
                    }
                }
            }
            // Only the first group left empty, or holding only its title, is removed per call,
            // which is enough since at most one item is removed each time.
            for (int i = 0; i < groupData.size(); i++) {
                if (groupData.get(i).size() <= 0 || (groupData.get(i).size() == 1 && groupData.get(i).get(0).isTitle())) {
                    groupData.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "ImageAdapter removeRootList: " + e.getMessage());
        }
    }

    /**
     * 获取选中项路径
     *
     * @param data 数据源
     * @return 选中项的路径
     */
    public List<String> getCheckedPaths(ArrayList<MediaResData> data) {
        List<String> checked = new ArrayList<>();
        try {
            // Null or empty input gives an empty list rather than null, so callers can iterate the
            // result directly.
            if (data == null || data.size() <= 0) {
                return checked;
            }
            for (int i = 0; i < data.size(); i++) {
                MediaResData item = data.get(i);
                if (item != null) {
                    if (item.isTitle()) {
                        //标题不参与勾选统计
                        continue;
                    }
                    if (item.isChecked()) {
                        checked.add(item.getPath());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "getCheckedData: " + e.getMessage());
        }
        return checked;
    }

    /**
     * 刷新选择状态
     *
     * @param data 数据源
     * @return 勾选的个数
     */
    public int getCheckedCount(ArrayList<MediaResData> data) {
        int checkedCount = 0;
        try {
            // Counts checked non-title items, e.g. [T, a checked, b, c checked] gives 2; a null
            // list throws inside the try and 0 is returned.
            for (int i = 0; i < data.size(); i++) {
                MediaResData item = data.get(i);
                if (item.isTitle()) {
                    continue;
                }
                if (item.isChecked()) {
                    checkedCount++;
                }
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "refreshCheckedCount: " + e.getMessage());
        }
        return checkedCount;
    }

    /**
     * 获取某组的可用选项
     *
     * @param groupIndex     组索引
     * @param countUnchecked true:获取未选中数,false:获取选中数
     * @param groupData      分组数据
     * @return 符合条件的个数
     */
    public int getValidCount(int groupIndex, boolean countUnchecked, ArrayList<List<MediaResData>> groupData) {
        int totalCount = 0;
        try {
            // An out-of-range index throws here and 0 is returned.
            List<MediaResData> children = groupData.get(groupIndex);
            for (int i = 0; i < children.size(); i++) {
                MediaResData item = children.get(i);
                if (item != null) {
                    if (item.isTitle()) {
                        continue;
                    }
                    // The flag flips which items are skipped: for a group [T, a checked, b, c
                    // checked], true gives 1 and false gives 2.
                    if (countUnchecked) {
                        if (item.isChecked()) {
                            continue;
                        }
                    } else {
                        if (!item.isChecked()) {
                            continue;
                        }
                    }
                    totalCount++;
                }
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "ImageAdapter getValidCount: " + e.getMessage());
        }
        return totalCount;
    }

    /**
     * 获取某一个组的索引
     *
     * @param group     title
     * @param groupData 分组数据
     * @return 组索引，未找到时为-1
     */
    public int getGroupIndex(String group, ArrayList<List<MediaResData>> groupData) {
        int groupIndex = -1;
        try {
            for (int i = 0; i < groupData.size(); i++) {
                List<MediaResData> children = groupData.get(i);
                if (children != null && children.size() > 0) {
                    // The group is matched by the belongTo value of its first element, and the
                    // first match wins.
                    if (children.get(0).getBelongTo().equals(group)) {
                        groupIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "ImageAdapter getCroupIndex: " + e.getMessage());
        }
        return groupIndex;
    }

    /**
     * 刷新标题checkbox，如果其所有儿子都是选中，标题也选中，其余的不选中
     *
     * @param groupData 数据集合
     */
    public void refreshTitleChecked(ArrayList<List<MediaResData>> groupData) {
        try {
            for (int i = 0; i < groupData.size(); i++) {
                List<MediaResData> children = groupData.get(i);
                if (children == null || children.size() <= 0) {
                    continue;
                }
                // A group holding only its title keeps allChecked true, so that title ends up
                // checked.
                boolean allChecked = true;
                for (int j = 0; j < children.size(); j++) {
                    MediaResData item = children.get(j);
                    if (item.isTitle()) {
                        continue;
                    }
                    if (!item.isChecked()) {
                        allChecked = false;
                        break;
                    }
                }
                // Index 0 is taken to be the title, as initGroups opens each group with a title
                // row.
                children.get(0).setChecked(allChecked);
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "refreshTitleChecked: " + e.getMessage());
        }
    }

    /**
     * 设置某组的所有儿子的勾选状态
     *
     * @param groupIndex 组索引
     * @param allChecked 是否全选
     * @param groupData  数据源
     */
    public void refreshGroupChecked(int groupIndex, boolean allChecked, ArrayList<List<MediaResData>> groupData) {
        try {
            // The title gets the same state as its children, so it already matches them afterward.
            for (int i = 0; i < groupData.get(groupIndex).size(); i++) {
                groupData.get(groupIndex).get(i).setChecked(allChecked);
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "ImageAdapter refreshOntGroupData: " + e.getMessage());
        }
    }

    /**
     * 初始化groupData
     *
     * @param allData   原始数据
     * @param groupData 分组数据
     */
    public void initGroups(ArrayList<MediaResData> allData, ArrayList<List<MediaResData>> groupData) {
        try {
            // groupData is rebuilt from scratch, so earlier groups are discarded.
            groupData.clear();
            List<MediaResData> children = null;
            for (int i = 0; i < allData.size(); i++) {
                MediaResData item = allData.get(i);
                // Index 0 opens a group even when it is not a title, so children is never null when
                // adding.
                if (item.isTitle() || i == 0) {
                    children = new ArrayList<>();
                    groupData.add(children);
                }
                // The position records the index in allData at grouping time; later removals from
                // allData do not update it.
                item.setPosition(i);
                children.add(item);
            }
        } catch (Exception e) {
            Log.d("ImageDataHelper", "ImageAdapter initData: " + e.getMessage());
        }
    }
}
