/*
 * Models a combined search response: a success flag, a message, a token and a data section holding
 * three independent result sections for groups, posts and products. Each section pairs a paging
 * object with a list of items, and each of its three paging classes carries the same five String
 * fields under its own type. Every class here is plain fields with getters and setters and no
 * logic, so unset object fields stay null, booleans false and doubles 0.0 until a setter or a
 * deserializer fills them.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * Top level of the response; data is null until set, so a reader must check it before walking into
 * the sections.
 */
public class ComprehensiveSearchBean {

    /**
     * Declared as Object, so it can hold a string, a number or any other value; a reader must
     * check its type before casting.
     */
    private Object msg;
    private DataBean data;
    /**
     * Defaults to false, so a response that never sets it reads as unsuccessful.
     */
    private boolean success;
    /**
     * Kept as received; nothing in this class compares it with UserInfo.token or stores it
     * anywhere else.
     */
    private String token;

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Returns only the stored flag; it does not look at data or msg to decide.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Holds the three result sections; each may be null on its own, so one being present says
     * nothing about the others.
     */
    public static class DataBean {

        private GroupDataBean groupData;
        private PostDataBean postData;
        private ProductDataBean productData;

        /**
         * Returns null when no group section was set.
         */
        public GroupDataBean getGroupData() {
            return groupData;
        }

        public void setGroupData(GroupDataBean groupData) {
            this.groupData = groupData;
        }

        public PostDataBean getPostData() {
            return postData;
        }

        public void setPostData(PostDataBean postData) {
            this.postData = postData;
        }

        public ProductDataBean getProductData() {
            return productData;
        }

        public void setProductData(ProductDataBean productData) {
            this.productData = productData;
        }

        /**
         * Pairs one page of group entries with the paging values that describe it; list is null,
         * not empty, until set.
         */
        public static class GroupDataBean {

            private ExtraBean extra;
            private List<GroupBean> list;

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public List<GroupBean> getList() {
                return list;
            }

            public void setList(List<GroupBean> list) {
                this.list = list;
            }

            /**
             * Paging values kept as Strings, so arithmetic needs parsing first:
             * Integer.parseInt("3") gives 3, while a null or empty value throws
             * NumberFormatException.
             */
            public static class ExtraBean {

                /**
                 * None of the five values is checked against another, so listCurrentPage may
                 * exceed listPageCount without any error here.
                 */
                private String listPageCount;
                private String listCurrentPage;
                private String listReturnPageCount;
                private String listEachPageSize;
                private String listCount;

                public String getListPageCount() {
                    return listPageCount;
                }

                public void setListPageCount(String listPageCount) {
                    this.listPageCount = listPageCount;
                }

                public String getListCurrentPage() {
                    return listCurrentPage;
                }

                public void setListCurrentPage(String listCurrentPage) {
                    this.listCurrentPage = listCurrentPage;
                }

                public String getListReturnPageCount() {
                    return listReturnPageCount;
                }

                public void setListReturnPageCount(String listReturnPageCount) {
                    this.listReturnPageCount = listReturnPageCount;
                }

                public String getListEachPageSize() {
                    return listEachPageSize;
                }

                public void setListEachPageSize(String listEachPageSize) {
                    this.listEachPageSize = listEachPageSize;
                }

                public String getListCount() {
                    return listCount;
                }

                public void setListCount(String listCount) {
                    this.listCount = listCount;
                }
            }

            /**
             * One group entry; ProductBean.GroupBean below has the same fields minus
             * weekNewPostCount and historyPostCount, but the two are distinct types and cannot be
             * assigned to each other.
             */
            public static class GroupBean {

                /**
                 * id and productId are Strings, so comparing them uses equals, not ==.
                 */
                private String id;
                private String productId;
                private String name;
                /**
                 * Stored as received; nothing here checks that it is a well-formed address.
                 */
                private String logoUrl;
                private String desc;
                /**
                 * A String, so sorting by it compares text: "10" sorts before "9" unless both are
                 * parsed to numbers first.
                 */
                private String rankValue;
                /**
                 * Both post counts are Strings too and need parsing before being added or compared
                 * as numbers.
                 */
                private String weekNewPostCount;
                /**
                 * Reads false when never set, so a missing value and an explicit false look the
                 * same.
                 */
                private boolean display;
                private String historyPostCount;

                public String getWeekNewPostCount() {
                    return weekNewPostCount;
                }

                public void setWeekNewPostCount(String weekNewPostCount) {
                    this.weekNewPostCount = weekNewPostCount;
                }

                public String getHistoryPostCount() {
                    return historyPostCount;
                }

                public void setHistoryPostCount(String historyPostCount) {
                    this.historyPostCount = historyPostCount;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public boolean isDisplay() {
                    return display;
                }

                public void setDisplay(boolean display) {
                    this.display = display;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getProductId() {
                    return productId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public void setLogoUrl(String logoUrl) {
                    this.logoUrl = logoUrl;
                }


                public String getRankValue() {
                    return rankValue;
                }

                public void setRankValue(String rankValue) {
                    this.rankValue = rankValue;
                }
            }
        }

        /**
         * Post results, pairing ExtraBeanX paging values with a list of NoteBean items; list stays
         * null until set.
         */
        public static class PostDataBean {

            private ExtraBeanX extra;
            private List<NoteBean> list;

            public ExtraBeanX getExtra() {
                return extra;
            }

            public void setExtra(ExtraBeanX extra) {
                this.extra = extra;
            }

            public List<NoteBean> getList() {
                return list;
            }

            public void setList(List<NoteBean> list) {
                this.list = list;
            }

            /**
             * Same five String fields as ExtraBean, declared again as a separate class, so code
             * written for ExtraBean cannot take an ExtraBeanX; keeping the three alike means
             * changing each copy.
             */
            public static class ExtraBeanX {

                private String listPageCount;
                private String listCurrentPage;
                private String listReturnPageCount;
                private String listEachPageSize;
                private String listCount;

                public String getListPageCount() {
                    return listPageCount;
                }

                public void setListPageCount(String listPageCount) {
                    this.listPageCount = listPageCount;
                }

                public String getListCurrentPage() {
                    return listCurrentPage;
                }

                public void setListCurrentPage(String listCurrentPage) {
                    this.listCurrentPage = listCurrentPage;
                }

                public String getListReturnPageCount() {
                    return listReturnPageCount;
                }

                public void setListReturnPageCount(String listReturnPageCount) {
                    this.listReturnPageCount = listReturnPageCount;
                }

                public String getListEachPageSize() {
                    return listEachPageSize;
                }

                public void setListEachPageSize(String listEachPageSize) {
                    this.listEachPageSize = listEachPageSize;
                }

                public String getListCount() {
                    return listCount;
                }

                public void setListCount(String listCount) {
                    this.listCount = listCount;
                }
            }

        }

        /**
         * Product results, pairing ExtraBeanXX paging values with a list of ProductBean items.
         */
        public static class ProductDataBean {

            private ExtraBeanXX extra;
            private List<ProductBean> list;

            public ExtraBeanXX getExtra() {
                return extra;
            }

            public void setExtra(ExtraBeanXX extra) {
                this.extra = extra;
            }

            public List<ProductBean> getList() {
                return list;
            }

            public void setList(List<ProductBean> list) {
                this.list = list;
            }

            /**
             * Third copy of the paging fields; the same parsing rules as ExtraBean apply.
             */
            public static class ExtraBeanXX {

                private String listPageCount;
                private String listCurrentPage;
                private String listReturnPageCount;
                private String listEachPageSize;
                private String listCount;

                public String getListPageCount() {
                    return listPageCount;
                }

                public void setListPageCount(String listPageCount) {
                    this.listPageCount = listPageCount;
                }

                public String getListCurrentPage() {
                    return listCurrentPage;
                }

                public void setListCurrentPage(String listCurrentPage) {
                    this.listCurrentPage = listCurrentPage;
                }

                public String getListReturnPageCount() {
                    return listReturnPageCount;
                }

                public void setListReturnPageCount(String listReturnPageCount) {
                    this.listReturnPageCount = listReturnPageCount;
                }

                public String getListEachPageSize() {
                    return listEachPageSize;
                }

                public void setListEachPageSize(String listEachPageSize) {
                    this.listEachPageSize = listEachPageSize;
                }

                public String getListCount() {
                    return listCount;
                }

                public void setListCount(String listCount) {
                    this.listCount = listCount;
                }
            }

            /**
             * One product entry with mixed field types: loanRate, loanAllSpeed, loanAllRate and
             * successRatio are doubles, while loanServiceRate, loanSpeed, the limits and the
             * counts are Strings, so code comparing them must parse the String ones first.
             */
            public static class ProductBean {

                private String id;
                private String name;
                private String logoUrl;
                private String title;
                /**
                 * Held as plain text with no format check.
                 */
                private String phone;
                private String mark;
                private String loanServiceRate;
                private String loanServiceRateUnit;
                /**
                 * A double, unlike loanServiceRate above; it reads 0.0 both when unset and when
                 * the value is zero, so the two cases cannot be told apart.
                 */
                private double loanRate;
                private String loanRateUnit;
                private String loanSpeed;
                private String loanSpeedUnit;
                /**
                 * The three loan limits and three time limits are Strings; comparing "5000" and
                 * "800" as text puts "5000" first, so they need parsing before any range check.
                 */
                private String loanLimitLow;
                private String loanLimitHigh;
                private String loanLimitDefault;
                private String timeLimitLow;
                private String timeLimitHigh;
                private String timeLimitDefault;
                /**
                 * Held as one String, not a List; splitting it into items is up to the code that
                 * reads it.
                 */
                private String timeLimitList;
                private String timeLimitUnit;
                private String loanRequire;
                /**
                 * regionCodes and propertyIds are also single Strings rather than collections.
                 */
                private String regionCodes;
                private String propertyIds;
                /**
                 * Stored exactly as set; no check is made on its content.
                 */
                private String applyUrl;
                private String payBackType;
                /**
                 * A count kept as a String, so it needs parsing before arithmetic.
                 */
                private String hasLoanNum;
                private double loanAllSpeed;
                private double loanAllRate;
                private String rankValue;
                /**
                 * Reads 0.0 when unset, the same as a real ratio of zero.
                 */
                private double successRatio;
                /**
                 * Stored as text; this class does no date parsing or time-zone handling.
                 */
                private String updateTime;
                /**
                 * display and supportPc both default to false when unset.
                 */
                private boolean display;
                /**
                 * tags is a String while tagList below is a List; each setter touches only its own
                 * field, so nothing keeps the two in step.
                 */
                private String tags;
                private boolean supportPc;
                /**
                 * productDescription and sellerDescription are free text kept as received.
                 */
                private String productDescription;
                private String sellerDescription;
                /**
                 * Resolves to the GroupBean nested in ProductBean, not the one in GroupDataBean,
                 * because the member class of the enclosing type is the one in scope here.
                 */
                private GroupBean group;
                private List<String> tagList;

                /**
                 * Getters are not in field order; each still returns only its own field.
                 */
                public String getApplyUrl() {
                    return applyUrl;
                }

                public void setApplyUrl(String applyUrl) {
                    this.applyUrl = applyUrl;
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

                public String getLogoUrl() {
                    return logoUrl;
                }

                public void setLogoUrl(String logoUrl) {
                    this.logoUrl = logoUrl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getMark() {
                    return mark;
                }

                public void setMark(String mark) {
                    this.mark = mark;
                }

                public String getLoanServiceRate() {
                    return loanServiceRate;
                }

                public void setLoanServiceRate(String loanServiceRate) {
                    this.loanServiceRate = loanServiceRate;
                }

                public String getLoanServiceRateUnit() {
                    return loanServiceRateUnit;
                }

                public void setLoanServiceRateUnit(String loanServiceRateUnit) {
                    this.loanServiceRateUnit = loanServiceRateUnit;
                }

                public double getLoanRate() {
                    return loanRate;
                }

                public void setLoanRate(double loanRate) {
                    this.loanRate = loanRate;
                }

                public String getLoanRateUnit() {
                    return loanRateUnit;
                }

                public void setLoanRateUnit(String loanRateUnit) {
                    this.loanRateUnit = loanRateUnit;
                }

                public String getLoanSpeed() {
                    return loanSpeed;
                }

                public void setLoanSpeed(String loanSpeed) {
                    this.loanSpeed = loanSpeed;
                }

                public String getLoanSpeedUnit() {
                    return loanSpeedUnit;
                }

                public void setLoanSpeedUnit(String loanSpeedUnit) {
                    this.loanSpeedUnit = loanSpeedUnit;
                }

                public String getLoanLimitLow() {
                    return loanLimitLow;
                }

                public void setLoanLimitLow(String loanLimitLow) {
                    this.loanLimitLow = loanLimitLow;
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

                public String getTimeLimitLow() {
                    return timeLimitLow;
                }

                public void setTimeLimitLow(String timeLimitLow) {
                    this.timeLimitLow = timeLimitLow;
                }

                public String getTimeLimitHigh() {
                    return timeLimitHigh;
                }

                public void setTimeLimitHigh(String timeLimitHigh) {
                    this.timeLimitHigh = timeLimitHigh;
                }

                public String getTimeLimitDefault() {
                    return timeLimitDefault;
                }

                public void setTimeLimitDefault(String timeLimitDefault) {
                    this.timeLimitDefault = timeLimitDefault;
                }

                public String getTimeLimitList() {
                    return timeLimitList;
                }

                public void setTimeLimitList(String timeLimitList) {
                    this.timeLimitList = timeLimitList;
                }

                public String getTimeLimitUnit() {
                    return timeLimitUnit;
                }

                public void setTimeLimitUnit(String timeLimitUnit) {
                    this.timeLimitUnit = timeLimitUnit;
                }

                public String getLoanRequire() {
                    return loanRequire;
                }

                public void setLoanRequire(String loanRequire) {
                    this.loanRequire = loanRequire;
                }

                public String getRegionCodes() {
                    return regionCodes;
                }

                public void setRegionCodes(String regionCodes) {
                    this.regionCodes = regionCodes;
                }

                public String getPropertyIds() {
                    return propertyIds;
                }

                public void setPropertyIds(String propertyIds) {
                    this.propertyIds = propertyIds;
                }


                public String getPayBackType() {
                    return payBackType;
                }

                public void setPayBackType(String payBackType) {
                    this.payBackType = payBackType;
                }

                public String getHasLoanNum() {
                    return hasLoanNum;
                }

                public void setHasLoanNum(String hasLoanNum) {
                    this.hasLoanNum = hasLoanNum;
                }

                public double getLoanAllSpeed() {
                    return loanAllSpeed;
                }

                public void setLoanAllSpeed(double loanAllSpeed) {
                    this.loanAllSpeed = loanAllSpeed;
                }

                public double getLoanAllRate() {
                    return loanAllRate;
                }

                public void setLoanAllRate(double loanAllRate) {
                    this.loanAllRate = loanAllRate;
                }

                public String getRankValue() {
                    return rankValue;
                }

                public void setRankValue(String rankValue) {
                    this.rankValue = rankValue;
                }

                public double getSuccessRatio() {
                    return successRatio;
                }

                public void setSuccessRatio(double successRatio) {
                    this.successRatio = successRatio;
                }

                public String getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(String updateTime) {
                    this.updateTime = updateTime;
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

                public boolean isSupportPc() {
                    return supportPc;
                }

                public void setSupportPc(boolean supportPc) {
                    this.supportPc = supportPc;
                }

                public String getProductDescription() {
                    return productDescription;
                }

                public void setProductDescription(String productDescription) {
                    this.productDescription = productDescription;
                }

                public String getSellerDescription() {
                    return sellerDescription;
                }

                public void setSellerDescription(String sellerDescription) {
                    this.sellerDescription = sellerDescription;
                }

                public GroupBean getGroup() {
                    return group;
                }

                public void setGroup(GroupBean group) {
                    this.group = group;
                }

                public List<String> getTagList() {
                    return tagList;
                }

                /**
                 * Stores the given list itself, so later changes to that list show through
                 * getTagList.
                 */
                public void setTagList(List<String> tagList) {
                    this.tagList = tagList;
                }

                /**
                 * Nested copy of the group fields used by ProductBean.group; it lacks the two
                 * post-count fields that GroupDataBean.GroupBean has.
                 */
                public static class GroupBean {
                    private String desc;
                    private boolean display;
                    private String id;
                    private String logoUrl;
                    private String name;
                    private String productId;
                    /**
                     * A String as well, so the same text-ordering caution as the other rankValue
                     * applies.
                     */
                    private String rankValue;

                    public String getDesc() {
                        return desc;
                    }

                    public void setDesc(String desc) {
                        this.desc = desc;
                    }

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getLogoUrl() {
                        return logoUrl;
                    }

                    public void setLogoUrl(String logoUrl) {
                        this.logoUrl = logoUrl;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getProductId() {
                        return productId;
                    }

                    public void setProductId(String productId) {
                        this.productId = productId;
                    }

                    public String getRankValue() {
                        return rankValue;
                    }

                    /**
                     * Like every setter in this file, it accepts null and performs no checks.
                     */
                    public void setRankValue(String rankValue) {
                        this.rankValue = rankValue;
                    }
                }
            }
        }
    }
}
