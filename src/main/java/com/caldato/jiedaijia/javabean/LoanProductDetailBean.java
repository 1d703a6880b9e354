/*
 * Maps a product detail reply: success, then data, then product, which holds display text, a logo,
 * an apply link and loan terms. Each range or amount is split into a value field and a separate
 * unit field, all kept as Strings. Nothing here parses, validates or joins them, so callers must
 * join and parse the parts themselves.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 产品详情接口 product/getProduct 的返回
 */
public class LoanProductDetailBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ProductBean product;

        public ProductBean getProduct() {
            return product;
        }

        public static class ProductBean {
            private String name;
            private String logoUrl;
            /**
             * The link used to apply, kept apart from logoUrl; getters return it unchanged,
             * possibly null.
             */
            private String applyUrl;
            /**
             * Lower bound of a range whose upper bound is loanLimitHigh; both are text, and
             * nothing checks that low is not above high.
             */
            private String loanLimitLow;
            private String loanLimitHigh;
            /**
             * A bare number or text with its unit held in loanRateUnit. A display would
             * concatenate the two, for example "0.05" and a unit string, rather than expect the
             * unit inside this value.
             */
            private String loanRate;
            private String loanRateUnit;
            /**
             * With timeLimitHigh, forms a term range whose single shared unit is timeLimitUnit.
             */
            private String timeLimitLow;
            private String timeLimitHigh;
            private String timeLimitUnit;
            /**
             * Speed value whose unit sits in loanSpeedUnit, following the same value-plus-unit
             * split as rate and term.
             */
            private String loanSpeed;
            private String loanSpeedUnit;
            /**
             * Free text fields like this one and productDescription are returned verbatim, with no
             * trimming or null fallback.
             */
            private String loanRequire;
            private String payBackType;
            private String productDescription;

            public String getName() {
                return name;
            }

            public String getLogoUrl() {
                return logoUrl;
            }

            public String getApplyUrl() {
                return applyUrl;
            }

            public String getLoanLimitLow() {
                return loanLimitLow;
            }

            public String getLoanLimitHigh() {
                return loanLimitHigh;
            }

            public String getLoanRate() {
                return loanRate;
            }

            public String getLoanRateUnit() {
                return loanRateUnit;
            }

            public String getTimeLimitLow() {
                return timeLimitLow;
            }

            public String getTimeLimitHigh() {
                return timeLimitHigh;
            }

            public String getTimeLimitUnit() {
                return timeLimitUnit;
            }

            public String getLoanSpeed() {
                return loanSpeed;
            }

            public String getLoanSpeedUnit() {
                return loanSpeedUnit;
            }

            public String getLoanRequire() {
                return loanRequire;
            }

            public String getPayBackType() {
                return payBackType;
            }

            public String getProductDescription() {
                return productDescription;
            }
        }
    }
}
