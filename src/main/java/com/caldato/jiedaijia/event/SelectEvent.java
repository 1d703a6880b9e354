/*
 * Carries the filter choices as a map from a group key to a set of chosen items. Within a group,
 * duplicates collapse through HashSet, which relies on the items' equals and hashCode.
 */
package com.caldato.jiedaijia.event;

import com.caldato.jiedaijia.javabean.TypeInter;

import java.util.HashSet;
import java.util.Map;

/**
 * 贷款筛选结果：“0” 金额、“1” 类型
 */
public class SelectEvent {
    private Map<String, HashSet<TypeInter>> seletMap;

    public Map<String, HashSet<TypeInter>> getSeletMap() {
        return seletMap;
    }

    public void setSeletMap(Map<String, HashSet<TypeInter>> seletMap) {
        this.seletMap = seletMap;
    }
}
