/*
 * Mirrors a paged product payload made of a success flag and data, whose pageDate holds an
 * ExtraBean of paging counts and a list of ListBean entries. ProductListContent and ListBean both
 * implement the adapter library's MultiItemEntity, so a multi-type list adapter asks each for
 * getItemType to choose a view type. The whole object reports 3, and each ListBean reports
 * HomeAdapter.HOME_LIST. Most ListBean values, including rates, limits and counts, are Strings.
 * display, markTag and listCurrentPage are primitives, and properties are carried as
 * PropertyListBean entries.
 */
package com.caldato.jiedaijia.javabean;

import com.caldato.jiedaijia.adapter.HomeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ProductListContent implements MultiItemEntity {

    /**
     * Null until set. The path getData().getPageDate().getList() reaches the entries, and each
     * step may return null.
     */
    private DataBean data;
    private boolean success;


    /**
     * Returns the stored DataBean reference as it is, with no copy made.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    /**
     * A fixed value of 3 for the outer object, whatever its data holds. Each ListBean picks its
     * own type separately.
     */
    @Override
    public int getItemType() {
        return 3;
    }

    /**
     * Static nested, so it can be created without an outer ProductListContent instance.
     */
    public static class DataBean {

        private PageDateBean pageDate;

        public PageDateBean getPageDate() {
            return pageDate;
        }

        public void setPageDate(PageDateBean pageDate) {
            this.pageDate = pageDate;
        }

        /**
         * One page, where extra holds the paging numbers and list holds that page's entries.
         */
        public static class PageDateBean {

            private ExtraBean extra;
            private List<ListBean> list;

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            /**
             * Returns the stored list or null. An empty list and a list that was never set are
             * different cases for callers.
             */
            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * The int counts read 0 when never set, so a 0 page count looks the same as a missing
             * one. Unlike GailouBean's ExtraBean, this class has no listReturnPageCount.
             */
            public static class ExtraBean {

                private int listCount;
                private int listCurrentPage;
                private int listEachPageSize;
                private int listPageCount;

                public int getListCount() {
                    return listCount;
                }

                public void setListCount(int listCount) {
                    this.listCount = listCount;
                }

                public int getListCurrentPage() {
                    return listCurrentPage;
                }

                public void setListCurrentPage(int listCurrentPage) {
                    this.listCurrentPage = listCurrentPage;
                }

                public int getListEachPageSize() {
                    return listEachPageSize;
                }

                public void setListEachPageSize(int listEachPageSize) {
                    this.listEachPageSize = listEachPageSize;
                }

                public int getListPageCount() {
                    return listPageCount;
                }

                public void setListPageCount(int listPageCount) {
                    this.listPageCount = listPageCount;
                }
            }

            /**
             * One list row. Because it is itself a MultiItemEntity, an adapter can show rows
             * directly without the outer wrapper.
             */
            public static class ListBean implements MultiItemEntity {

                private String mark;
                /**
                 * Held as a String with no check on allowed values.
                 */
                private String payBackType;
                private String title;
                private String regionCodes;
                /**
                 * display and markTag are primitive booleans and read false when not set.
                 */
                private boolean display;
                /**
                 * Tags exist in two forms, the single String tags and the list tagList. Neither is
                 * derived from the other in this class, so the two can disagree.
                 */
                private String tags;
                /**
                 * The low, high and default loan limits are Strings. Comparing them means parsing
                 * first and handling null or non-numeric text.
                 */
                private String loanLimitLow;
                private String loanSpeedUnit;
                private String hasLoanNum;
                /**
                 * Each rate is kept apart from its unit, as with loanRate and loanRateUnit, so a
                 * shown rate needs both fields.
                 */
                private String loanServiceRate;
                private String loanServiceRateUnit;
                /**
                 * loanSpeed pairs with loanSpeedUnit in the same way.
                 */
                private String loanSpeed;
                private String loanLimitHigh;
                private String loanLimitDefault;
                /**
                 * The default, high and low time limits and their unit are separate Strings.
                 * timeLimitList is also a single String, not a List, and this class does not split
                 * it.
                 */
                private String timeLimitDefault;
                private String timeLimitHigh;
                private String successRatio;
                private String phone;
                private String loanRateUnit;
                private String loanAllRate;
                /**
                 * URLs such as logoUrl and applyUrl are plain Strings with no format check.
                 */
                private String logoUrl;
                private String timeLimitUnit;
                private String id;
                private String loanAllSpeed;
                private String loanRate;
                /**
                 * rank is a String, so sorting by it orders text, putting "10" before "9" unless
                 * the value is parsed first.
                 */
                private String rank;
                private String applyUrl;
                private boolean markTag;
                private List<String> tagList;
                /**
                 * propertyIds is one String, while propertyList holds PropertyListBean objects,
                 * and nothing here keeps the two in step.
                 */
                private String propertyIds;
                private List<PropertyListBean> propertyList;
                private String name;
                private String timeLimitList;
                private String timeLimitLow;
                /**
                 * An int page number on each row, separate from ExtraBean's listCurrentPage. It
                 * reads 0 unless set.
                 */
                private int listCurrentPage;

                /**
                 * Reads markTag, which getMarkTag below also returns.
                 */
                public boolean isMarkTag() {
                    return markTag;
                }

                public int getListCurrentPage() {
                    return listCurrentPage;
                }

                public void setListCurrentPage(int listCurrentPage) {
                    this.listCurrentPage = listCurrentPage;
                }

                /**
                 * Returns the same markTag field under a get-prefixed name.
                 */
                public boolean getMarkTag() {

                    return markTag;
                }

                public void setMarkTag(boolean markTag) {
                    this.markTag = markTag;
                }

                /**
                 * Returned as stored, and null when never set.
                 */
                public String getApplyUrl() {
                    return applyUrl;
                }

                public void setApplyUrl(String applyUrl) {
                    this.applyUrl = applyUrl;
                }

                public String getLoanServiceRateUnit() {
                    return loanServiceRateUnit;
                }

                public void setLoanServiceRateUnit(String loanServiceRateUnit) {
                    this.loanServiceRateUnit = loanServiceRateUnit;
                }

                /**
                 * The row's view type comes from HomeAdapter.HOME_LIST for every ListBean, so
                 * changing that constant changes the type that all rows report.
                 */
                @Override
                public int getItemType() {
                    return HomeAdapter.HOME_LIST;
                }

                public String getMark() {
                    return mark;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public String getPayBackType() {
                    return payBackType;
                }

                public void setPayBackType(String payBackType) {
                    this.payBackType = payBackType;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                /**
                 * One String, which this class neither splits nor checks.
                 */
                public String getRegionCodes() {
                    return regionCodes;
                }

                public void setRegionCodes(String regionCodes) {
                    this.regionCodes = regionCodes;
                }

                public boolean isDisplay() {
                    return display;
                }

                public void setDisplay(boolean display) {
                    this.display = display;
                }

                public String getTags() {
                    return tags;
                }

                public void setTags(String tags) {
                    this.tags = tags;
                }

                public String getLoanLimitLow() {
                    return loanLimitLow;
                }

                public void setLoanLimitLow(String loanLimitLow) {
                    this.loanLimitLow = loanLimitLow;
                }

                public String getLoanSpeedUnit() {
                    return loanSpeedUnit;
                }

                public void setLoanSpeedUnit(String loanSpeedUnit) {
                    this.loanSpeedUnit = loanSpeedUnit;
                }

                /**
                 * A count kept as a String.
                 */
                public String getHasLoanNum() {
                    return hasLoanNum;
                }

                public void setHasLoanNum(String hasLoanNum) {
                    this.hasLoanNum = hasLoanNum;
                }

                public String getLoanServiceRate() {
                    return loanServiceRate;
                }

                public void setLoanServiceRate(String loanServiceRate) {
                    this.loanServiceRate = loanServiceRate;
                }

                public String getLoanSpeed() {
                    return loanSpeed;
                }

                public void setLoanSpeed(String loanSpeed) {
                    this.loanSpeed = loanSpeed;
                }

                public String getLoanLimitHigh() {
                    return loanLimitHigh;
                }

                public void setLoanLimitHigh(String loanLimitHigh) {
                    this.loanLimitHigh = loanLimitHigh;
                }

                public String getLoanLimitDefault() {
                    return loanLimitDefault;
                }

                public void setLoanLimitDefault(String loanLimitDefault) {
                    this.loanLimitDefault = loanLimitDefault;
                }

                public String getTimeLimitDefault() {
                    return timeLimitDefault;
                }

                public void setTimeLimitDefault(String timeLimitDefault) {
                    this.timeLimitDefault = timeLimitDefault;
                }

                public String getTimeLimitHigh() {
                    return timeLimitHigh;
                }

                public void setTimeLimitHigh(String timeLimitHigh) {
                    this.timeLimitHigh = timeLimitHigh;
                }

                /**
                 * A String like the rates, not a number, so no range is enforced here.
                 */
                public String getSuccessRatio() {
                    return successRatio;
                }

                public void setSuccessRatio(String successRatio) {
                    this.successRatio = successRatio;
                }

                /**
                 * Stored and returned unchanged, with no format check.
                 */
                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getLoanRateUnit() {
                    return loanRateUnit;
                }

                public void setLoanRateUnit(String loanRateUnit) {
                    this.loanRateUnit = loanRateUnit;
                }

                public String getLoanAllRate() {
                    return loanAllRate;
                }

                public void setLoanAllRate(String loanAllRate) {
                    this.loanAllRate = loanAllRate;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public void setLogoUrl(String logoUrl) {
                    this.logoUrl = logoUrl;
                }

                public String getTimeLimitUnit() {
                    return timeLimitUnit;
                }

                public void setTimeLimitUnit(String timeLimitUnit) {
                    this.timeLimitUnit = timeLimitUnit;
                }

                /**
                 * A String id. This class does not override equals or hashCode, so two rows with
                 * the same id are still different objects to collections.
                 */
                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getLoanAllSpeed() {
                    return loanAllSpeed;
                }

                public void setLoanAllSpeed(String loanAllSpeed) {
                    this.loanAllSpeed = loanAllSpeed;
                }

                public String getLoanRate() {
                    return loanRate;
                }

                public void setLoanRate(String loanRate) {
                    this.loanRate = loanRate;
                }

                public String getRank() {
                    return rank;
                }

                public void setRank(String rank) {
                    this.rank = rank;
                }

                /**
                 * null when never set. No fallback to title or any other field happens here.
                 */
                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPropertyIds() {
                    return propertyIds;
                }

                public void setPropertyIds(String propertyIds) {
                    this.propertyIds = propertyIds;
                }

                public String getTimeLimitList() {
                    return timeLimitList;
                }

                public void setTimeLimitList(String timeLimitList) {
                    this.timeLimitList = timeLimitList;
                }

                public String getTimeLimitLow() {
                    return timeLimitLow;
                }

                public void setTimeLimitLow(String timeLimitLow) {
                    this.timeLimitLow = timeLimitLow;
                }

                /**
                 * One property of a row. It is static, so it can be built without a ListBean
                 * instance, and its display flag reads false unless set.
                 */
                public static class PropertyListBean {
                    private String family;
                    private String id;
                    private String name;
                    private String rank;
                    private boolean display;

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }

                    public String getFamily() {
                        return family;
                    }

                    public void setFamily(String family) {
                        this.family = family;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getRank() {
                        return rank;
                    }

                    public void setRank(String rank) {
                        this.rank = rank;
                    }
                }


                /**
                 * Returns the held list itself rather than a copy, so a caller's changes show up
                 * in this row.
                 */
                public List<PropertyListBean> getPropertyList() {
                    return propertyList;
                }

                /**
                 * Keeps the passed reference. null is accepted, and later reads then return null.
                 */
                public void setPropertyList(List<PropertyListBean> propertyList) {
                    this.propertyList = propertyList;
                }

                /**
                 * Follows the same reference rule as getPropertyList, with no copy made.
                 */
                public List<String> getTagList() {
                    return tagList;
                }

                /**
                 * Accepts null, and no check keeps tagList in line with tags.
                 */
                public void setTagList(List<String> tagList) {
                    this.tagList = tagList;
                }
            }
        }
    }

}
