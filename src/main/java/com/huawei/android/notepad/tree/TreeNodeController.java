/*
 * Turns a flat list of TagViewData into a tree and flattens it back in display order. buildTree
 * first links nodes through setViewTree, pairing one node's remoteId with another node's uuid and
 * setting icons. It then walks each root depth first, assigning checked states. collectRoots
 * separately picks the visible nodes that are roots or have a checked parent. All methods change
 * the given objects in place: their child lists, parent, checked flag and the level field that
 * holds an icon id.
 */
package com.huawei.android.notepad.tree;



import com.example.android.notepad.data.TagViewData;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.log.HwNotePadLog;
/**
 * tree node controller.
 */
public class TreeNodeController {
    private static final String TAG = "TreeNodeController";

    private static void addNodeRecursive(List<TagViewData> result, TagViewData treeNode, int type, int level,
                                         Set<String> noteTagIds) {
        if (null == treeNode) {
            HwNotePadLog.error(TAG, "addNode node or result is null.");
            return;
        }

        // Adding a node before its children gives pre-order, so each node is followed directly by
        // its whole subtree in result.
        result.add(treeNode);
        // 表示需要将note 移动到计算所得结果下时的选择状态
        if (type == 0) {
            if (noteTagIds.contains(treeNode.getUuid()) || noteTagIds.contains(treeNode.getRemoteId())) {
                treeNode.setChecked(true);
            } else {
                treeNode.setChecked(false);
            }
        } else {
            // type>0表示将notebook移动到计算所得的结果下
            if (type >= level) {
                treeNode.setChecked(true);
            } else {
                treeNode.setChecked(false);
            }
            // This runs after the depth rule, so a node listed in noteTagIds stays unchecked
            // whatever its depth.
            if (noteTagIds.contains(treeNode.getUuid()) || noteTagIds.contains(treeNode.getRemoteId())) {
                treeNode.setChecked(false);
            }
        }

        if (treeNode.isLeaf()) {
            return;
        }

        int childNum = treeNode.getChildren().size();
        for (int i = 0; i < childNum; i++) {
            TagViewData child = treeNode.getChildren().get(i);
            addNodeRecursive(result, child, type, level + 1, noteTagIds);
        }
    }

    /**
     * 收集dataList中visible且为root或父节点选中的节点.
     *
     * @param dataList TagViewData列表
     * @return 根节点列表
     */
    public static List<TagViewData> collectRoots(List<TagViewData> dataList) {
        if (dataList == null) {
            return new ArrayList<>();
        }
        List<TagViewData> roots = new ArrayList<>();
        for (TagViewData node : dataList) {
            // A node qualifies when it is visible and is either a root or under a checked parent.
            // Its icon is refreshed before it is added.
            if (node.isVisible() && (node.isRoot() || node.isParentChecked())) {
                setNodeIcon(node);
                roots.add(node);
            }
        }
        return roots;
    }

    /**
     * 非搜索时，构建tree以及相关tree数据.
     *
     * @param dataList  要处理的TagViewData列表
     * @param type      type为0 则将note移动到tag下，否则将tag移动到tag下
     * @param noteTagId type不为0时，表示notebook当前挂到的节点id list.
     * @return 构建的列表数据
     */
    public static List<TagViewData> buildTree(List<TagViewData> dataList, int type, Set<String> noteTagId) {
        List<TagViewData> result = new ArrayList<>();

        // Links must exist before roots are picked. Child lists are appended to rather than
        // cleared, so a second call on the same nodes adds each link again.
        setViewTree(dataList);
        List<TagViewData> roots = new ArrayList<>();
        for (TagViewData node : dataList) {
            if (node.isRoot()) {
                roots.add(node);
            }
        }

        for (TagViewData root : roots) {
            addNodeRecursive(result, root, type, 1, noteTagId);
        }
        return result;
    }

    /**
     *  set tree data structure.
     *
     * @param tagViewDataList origin tag data list
     */
    private static void setViewTree(List<TagViewData> tagViewDataList) {
        List<TagViewData> nodes = tagViewDataList;
        int nodeSize = nodes.size();
        for (int i = 0; i < nodeSize; i++) {
            TagViewData parent = nodes.get(i);
            // The icon is set once every pair involving this node has been compared, so its
            // child list is complete at that point.
            for (int j = i + 1; j < nodeSize; j++) {
                TagViewData child = nodes.get(j);
                // A pair is linked only when the earlier node has a remoteId and the later one has
                // a uuid, even when the later node turns out to be the child.
                if (!isBuildParentChild(parent, child)) {
                    continue;
                }

                // Each pair is compared once, in both directions. If the later node's uuid equals
                // the earlier node's remoteId, the later node becomes the parent. Otherwise, if
                // the later node's remoteId equals the earlier node's uuid, it becomes the child.
                if (child.getUuid().equals(parent.getRemoteId())) {
                    child.getChildren().add(parent);
                    parent.setParent(child);
                } else if (child.getRemoteId() != null && child.getRemoteId().equals(parent.getUuid())) {
                    parent.getChildren().add(child);
                    child.setParent(parent);
                }
            }
            setNodeIcon(parent);
        }
    }

    /**
     * checks whether both nodes and the ids needed to link them are present.
     *
     * @param parentNode parent node
     * @param childNode  child node
     * @return true or false
     */
    private static boolean isBuildParentChild(TagViewData parentNode,
                                              TagViewData childNode) {
        return parentNode != null && childNode != null && parentNode.getRemoteId() != null
                && childNode.getUuid() != null;
    }

    /**
     * 设置treeNode图标.
     *
     * @param tagViewData treeNode TagViewData
     */
    private static void setNodeIcon(TagViewData tagViewData) {
        if (tagViewData == null) {
            HwNotePadLog.error(TAG, "setNodeIcon tagViewData is null.");
            return;
        }
        // The level field receives a drawable id: arrow down for a checked node with children,
        // arrow up for an unchecked node with children, and -1 for a node with none.
        if (tagViewData.getChildren().size() > 0 && tagViewData.isChecked()) {
            tagViewData.setLevel(R.drawable.ic_public_arrow_down);
        } else if (tagViewData.getChildren().size() > 0 && !tagViewData.isChecked()) {
            tagViewData.setLevel(R.drawable.ic_public_arrow_up);
        } else {
            tagViewData.setLevel(-1);
        }
    }
}
