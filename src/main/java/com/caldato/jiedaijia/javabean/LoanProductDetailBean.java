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
        }
    }
}
