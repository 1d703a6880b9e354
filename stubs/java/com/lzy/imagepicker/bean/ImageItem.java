// Stand-in for ImageItem (com.lzy.imagepicker.bean), which no registry serves: a picked image's file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
