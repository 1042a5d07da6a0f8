/*
 * Fields are only ever read here. entityList and its list stay null when nothing fills them, so
 * check both before iterating banners.
 */
package com.bratevel.answer.preschoolanswer.entity;

import java.util.List;

/**
 * Reply listing the home banners: code plus entityList.list of BannerEntity.
 */
public class BannerListBean {

    private int code;
    private EntityListBean entityList;

    public int getCode() {
        return code;
    }

    public EntityListBean getEntityList() {
        return entityList;
    }

    public static class EntityListBean {

        private List<BannerEntity> list;

        public List<BannerEntity> getList() {
            return list;
        }
    }
}
