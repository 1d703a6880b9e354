/*
 * Holds a sort label, an int img and a check flag. The two-argument constructor leaves isCheck at
 * false, and the three-argument one sets it.
 */
package com.caldato.jiedaijia.javabean;

public class LoanSelectBean {
    private String sort;
    private int img;

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Writes isCheck. The parameter name differs from the field, so no this. prefix is needed.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck;


    public LoanSelectBean(String sort, int img) {
        this.sort = sort;
        this.img = img;
    }

    public LoanSelectBean(String sort, int img, boolean check) {
        this.sort = sort;
        this.img = img;
        this.isCheck = check;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }


}
