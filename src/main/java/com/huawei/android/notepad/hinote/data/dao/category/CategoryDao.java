package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.dao.BaseDao;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * category data access object
 *
 */
public interface CategoryDao extends BaseDao {
    /**
     * 添加分类
     *
     * @param entity 需要添加的分类实体
     * @return 添加的分类id
     */
    long addCategory(CategoryEntity entity);

    /**
     * 添加分类列表
     *
     * @param categoryList CategoryEntity列表
     */
    void addCategoryList(ArrayList<CategoryEntity> categoryList);

    /**
     * 获取分类总数
     *
     * @return long类型表示的分类总数
     */
    long countAll();

    /**
     * 获取需要同步上云的分类记录数量
     *
     * @return 需要被同步上云的分类
     */
    long countDirtyCategories();

    /**
     * 删除分组
     *
     * @param category CategoryEntity实体
     */
    void deleteCategory(CategoryEntity category);

    /**
     * 根据分组id删除分组
     *
     * @param categoryId 分组id
     */
    void deleteCategory(String categoryId);

    /**
     * 获取最近删除分组列表
     *
     * @return 最近删除的分组列表
     */
    List<CategoryEntity> findDeletedCategories();

    /**
     * 获取收藏分组列表
     *
     * @return 收藏的分组列表
     */
    List<CategoryEntity> findFavoriteCategories();

    /**
     * 获取当前分组下所有的子分组
     *
     * @param categoryId 分组id
     * @return 分组下所有的子分组
     */
    List<CategoryEntity> getAllChildCategoryUnDeleted(String categoryId);

    /**
     * 根据分组名查询分组
     *
     * @param name 分组名
     * @return 属于当前分组名的分组列表
     */
    List<CategoryEntity> getCategoriesByName(String name);

    /**
     * 根据分类id获取分类数据
     *
     * @param categoryId 分类id
     * @return 属于当前分组id的分组实体
     */
    CategoryEntity getCategory(String categoryId);

    /**
     * 根据guid获取分类数据
     *
     * @param guid 分组guid
     * @return 分组实体
     */
    CategoryEntity getCategoryByGuid(String guid);

    /**
     * 根据分类id获取分类数据
     *
     * @param categoryId 分组id
     * @return 分组实体
     */
    CategoryEntity getCategoryById(String categoryId);

    /**
     * 获取分组列表
     *
     * @return 按顺序排列的分组列表
     */
    List<CategoryEntity> getCategoryList();

    /**
     * 获取收藏分组
     *
     * @return 收藏分组列表
     */
    List<CategoryEntity> getFavoriteCategory();

    /**
     * 获取当前分组下的没有被删除的下一层子分组
     *
     * @param categoryId 分组ID
     * @return 分组列表
     */
    List<CategoryEntity> getNextChildCategoryUnDeleted(String categoryId);

    /**
     * 获取最近删除分组列表
     *
     * @return 最近删除的分组
     */
    List<CategoryEntity> getRecentDeleteCategory();

    /**
     * 更新分组数据
     *
     * @param entity 需要更新的分组实体
     */
    void updateCategory(CategoryEntity entity);

    /**
     * 将分组标记为待同步并更新修改时间
     *
     * @param categoryId 分组id
     * @param isFavorite 是否收藏
     */
    void updateCategoryFavorite(String categoryId, boolean isFavorite);

    /**
     * 从云端更新分类
     *
     * @param entity 从云端获取的分类实体
     * @return 更新的分类id
     */
    long updateCategoryFromCloud(CategoryEntity entity);
}
