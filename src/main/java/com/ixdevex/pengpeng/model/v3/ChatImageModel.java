/*
 * A Serializable record of a list of image urls with a name, a temp string, a width and height, a
 * page position and x and y coordinates.
 */
package com.ixdevex.pengpeng.model.v3;

import java.io.Serializable;
import java.util.List;

public class ChatImageModel implements Serializable{
    public List<String> urls;
    public String temp;
    public String name;
    public int width;
    public int height;

    //在第几页
    public int position;
    public int posX;
    public int posY;
}
