/*
 * Implements the category data access contract as a lazily created singleton. Each method fetches
 * the session through getDaoSession and passes it to a small function object from this package,
 * then casts the Object result back. When no session is available, the Optional falls back to 0,
 * an empty list or CategoryEntity.EMPTY. Every write goes through addCategory, which first
 * detaches cached CategoryEntity instances and then calls insertOrReplace, so adding, updating,
 * favorite changes and cloud updates all share one upsert path.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import android.text.TextUtils;

import app.common.util.AppUtils;


import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.haf.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import app.log.HwNotePadLog;
public class CategoryDaoImpl implements CategoryDao {
    private static final String TAG = "CategoryDaoImpl";

    /**
     * Private, so the instance held by InstanceHolder is the only one created.
     */
    private CategoryDaoImpl() {
    }

    /**
     * get the singleton instance of category dao
     *
     * @return the dao object
     */
    public static CategoryDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public long addCategory(CategoryEntity entity) {
        // A null entity writes nothing and reports 0, the same value returned when no session
        // exists.
        if (entity == null) {
            return 0L;
        }
        // Clears every cached CategoryEntity from the DAO's identity scope before writing, so
        // later queries build objects from the stored rows instead of returning previously loaded
        // instances; the session is then fetched again for the write itself.
        getDaoSession().ifPresent(SessionDetacher.instance);
        // insertOrReplace yields the row id, which the function returns boxed as a Long; with no
        // session the result is 0.
        return (Long) getDaoSession().map(new CategoryUpserter(entity))
                .orElse(0L);
    }

    @Override
    public void addCategoryList(ArrayList<CategoryEntity> categoryList) {
        if (AppUtils.isCollectionEmpty(categoryList)) {
            return;
        }
        // Each element goes through addCategory on its own, so null elements are skipped and every
        // write repeats the detach step.
        for (CategoryEntity entity : categoryList) {
            addCategory(entity);
        }
    }

    @Override
    public long countAll() {
        // Returns 0 when no session exists, which is indistinguishable from an empty table.
        return (Long) getDaoSession().map(CategoryCounter.instance)
                .orElse(0L);
    }

    @Override
    public long countDirtyCategories() {
        return (Long) getDaoSession().map(DirtyCategoryCounter.instance)
                .orElse(0L);
    }

    @Override
    public void deleteCategory(CategoryEntity category) {
        if (category == null) {
            return;
        }
        // The delete runs only when a session is present; otherwise the call does nothing.
        getDaoSession().ifPresent(new CategoryDeleter(category));
    }

    @Override
    public void deleteCategory(String categoryId) {
        // The id is resolved through getCategory, which yields CategoryEntity.EMPTY, not null, for
        // a blank or unmatched id; that value is what the other overload receives.
        deleteCategory(getCategory(categoryId));
    }

    @Override
    public List<CategoryEntity> findDeletedCategories() {
        // Matches a DeleteTag of exactly 1, whereas getRecentDeleteCategory accepts 1 or more.
        return (List<CategoryEntity>) getDaoSession().map(DeletedCategoryQuery.instance)
                .orElse(AppUtils.newEmptyArrayList());
    }

    @Override
    public List<CategoryEntity> findFavoriteCategories() {
        // Requires IsFavorite to equal 1 and applies no delete filter, unlike getFavoriteCategory.
        return (List<CategoryEntity>) getDaoSession().map(FavoriteListQuery.instance)
                .orElse(AppUtils.newEmptyArrayList());
    }

    @Override
    public List<CategoryEntity> getAllChildCategoryUnDeleted(String categoryId) {
        // Android's TextUtils.isEmpty treats both null and a zero-length id as empty.
        if (TextUtils.isEmpty(categoryId)) {
            return AppUtils.newEmptyArrayList();
        }
        final List<CategoryEntity> allChildList = new ArrayList<>();
        List<CategoryEntity> nextLevelChildList = getNextChildCategoryUnDeleted(categoryId);
        allChildList.addAll(nextLevelChildList);
        // Walks the tree breadth-first, each pass querying the children of every category found in
        // the previous pass. Example: A has children B and C, and B has child D. The first query
        // gives [B, C], the next pass adds [D], and the following pass finds nothing and stops,
        // returning [B, C, D].
        while (!AppUtils.isCollectionEmpty(nextLevelChildList)) {
            final List<CategoryEntity> newNextLevelChildList = new ArrayList<>();
            for (CategoryEntity entity : nextLevelChildList) {
                List<CategoryEntity> childList = getNextChildCategoryUnDeleted(entity.getId());
                if (AppUtils.isCollectionEmpty(childList)) {
                    continue;
                }
                allChildList.addAll(childList);
                newNextLevelChildList.addAll(childList);
            }
            // allChildList already holds these references, so clearing the level list and
            // refilling it with the next level removes nothing from the result.
            nextLevelChildList.clear();
            nextLevelChildList.addAll(newNextLevelChildList);
        }
        // Entries were already null-filtered by getNextChildCategoryUnDeleted; the stream returns
        // a fresh list.
        return allChildList.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public List<CategoryEntity> getCategoriesByName(String name) {
        // Matches the exact name without a blank check and falls back to a new ArrayList when no
        // session exists.
        return (List<CategoryEntity>) getDaoSession().map(new CategoryNameQuery(name))
                .orElse(new ArrayList<>());
    }

    @Override
    public CategoryEntity getCategory(String categoryId) {
        if (StringUtils.isEmptyOrNullText(categoryId)) {
            return CategoryEntity.EMPTY;
        }
        List<CategoryEntity> categories = (List<CategoryEntity>) getDaoSession()
                .map(new CategoryIdLookupQuery(categoryId))
                .orElse(AppUtils.newArrayList());
        // Only the first matching row is used; with no session or no match, CategoryEntity.EMPTY
        // is returned instead of null.
        if (AppUtils.isCollectionEmpty(categories)) {
            return CategoryEntity.EMPTY;
        }
        return categories.get(0);
    }

    @Override
    public CategoryEntity getCategoryByGuid(String guid) {
        if (StringUtils.isEmptyOrNullText(guid)) {
            return CategoryEntity.EMPTY;
        }
        List<CategoryEntity> categories = (List<CategoryEntity>) getDaoSession()
                .map(new CategoryByGuidQuery(guid))
                .orElse(AppUtils.newArrayList());
        if (AppUtils.isCollectionEmpty(categories)) {
            return CategoryEntity.EMPTY;
        }
        return categories.get(0);
    }

    @Override
    public CategoryEntity getCategoryById(String categoryId) {
        if (StringUtils.isEmptyOrNullText(categoryId)) {
            return CategoryEntity.EMPTY;
        }
        // Performs the same Id equality lookup as getCategory, through a separate query class.
        List<CategoryEntity> categories = (List<CategoryEntity>) getDaoSession()
                .map(new CategoryIdQuery(categoryId))
                .orElse(AppUtils.newArrayList());
        if (AppUtils.isCollectionEmpty(categories)) {
            return CategoryEntity.EMPTY;
        }
        return categories.get(0);
    }

    @Override
    public List<CategoryEntity> getCategoryList() {
        // Returns all rows ordered by Sequence ascending, including deleted ones.
        return (List<CategoryEntity>) getDaoSession().map(CategoryListQuery.instance)
                .orElse(AppUtils.newArrayList());
    }

    @Override
    public List<CategoryEntity> getFavoriteCategory() {
        return (List<CategoryEntity>) getDaoSession().map(FavoriteCategoryQuery.instance)
                .orElse(AppUtils.newEmptyArrayList());
    }

    @Override
    public List<CategoryEntity> getNextChildCategoryUnDeleted(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return AppUtils.newEmptyArrayList();
        }
        List<CategoryEntity> cate = (List<CategoryEntity>) getDaoSession()
                .map(new ChildCategoryQuery(categoryId))
                .orElse(AppUtils.newEmptyArrayList());
        // Drops null elements so that callers such as getAllChildCategoryUnDeleted can call getId
        // on every entry.
        return cate.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public List<CategoryEntity> getRecentDeleteCategory() {
        return (List<CategoryEntity>) getDaoSession().map(RecentlyDeletedCategoryQuery.instance)
                .orElse(AppUtils.newEmptyArrayList());
    }

    @Override
    public void updateCategory(CategoryEntity entity) {
        // Updating is the same insertOrReplace upsert as adding, so a row with the same key is
        // replaced.
        addCategory(entity);
    }

    @Override
    public void updateCategoryFavorite(String categoryId, boolean isFavorite) {
        if (StringUtils.isEmptyOrNullText(categoryId)) {
            return;
        }
        HwNotePadLog.info(TAG, "updateCategoryFavorite enter.");
        List<CategoryEntity> categories = (List<CategoryEntity>) getDaoSession()
                .map(new CategoryIdListQuery(categoryId))
                .orElse(AppUtils.newEmptyArrayList());
        // An id with no matching row leaves the database untouched.
        if (!categories.isEmpty()) {
            CategoryEntity oldCategoryEntity = categories.get(0);
            // 1 marks the row as waiting for sync, which is what countDirtyCategories counts.
            oldCategoryEntity.setIsFavorite(isFavorite ? 1 : 0);
            oldCategoryEntity.setCloudSyncState(1);
            // The modification time is set to the current wall-clock time in milliseconds.
            oldCategoryEntity.setModifiedTime(System.currentTimeMillis());
            // Goes through addCategory, so the detach-then-upsert path applies here too.
            updateCategory(oldCategoryEntity);
        }
    }

    @Override
    public long updateCategoryFromCloud(CategoryEntity entity) {
        if (entity == null) {
            return 0L;
        }
        // Cloud entities are stored with the same upsert as local ones; the result is the row id,
        // or 0 when no session exists.
        return addCategory(entity);
    }

    /**
     * holder for the lazily created singleton
     */
    private static class InstanceHolder {
        /**
         * The JVM initializes this holder class only on first access to INSTANCE, so the instance
         * is created lazily and only once.
         */
        private static final CategoryDao INSTANCE = new CategoryDaoImpl();
    }
}
