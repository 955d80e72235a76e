// Stand-in for the ImageSelector library: the picker's settings (loader, colours, how many may be ticked, what is ticked already).
package com.yancy.imageselector;

import android.graphics.Color;

import java.util.ArrayList;

public class ImageConfig {
    private final ImageLoader imageLoader;
    private final int steepToolBarColor;
    private final int titleBgColor;
    private final int titleSubmitTextColor;
    private final int titleTextColor;
    private final int maxSize;
    private final ArrayList<String> pathList;

    private ImageConfig(Builder builder) {
        imageLoader = builder.imageLoader;
        steepToolBarColor = builder.steepToolBarColor;
        titleBgColor = builder.titleBgColor;
        titleSubmitTextColor = builder.titleSubmitTextColor;
        titleTextColor = builder.titleTextColor;
        maxSize = builder.mutiSelect ? builder.maxSize : 1;
        pathList = builder.pathList;
    }

    ImageLoader getImageLoader() {
        return imageLoader;
    }

    int getSteepToolBarColor() {
        return steepToolBarColor;
    }

    int getTitleBgColor() {
        return titleBgColor;
    }

    int getTitleSubmitTextColor() {
        return titleSubmitTextColor;
    }

    int getTitleTextColor() {
        return titleTextColor;
    }

    /** How many files may be ticked: 1 unless mutiSelect() was called. */
    int getMaxSize() {
        return maxSize;
    }

    ArrayList<String> getPathList() {
        return pathList;
    }

    public static class Builder {
        private final ImageLoader imageLoader;
        private int steepToolBarColor = Color.BLACK;
        private int titleBgColor = Color.BLACK;
        private int titleSubmitTextColor = Color.WHITE;
        private int titleTextColor = Color.WHITE;
        private boolean mutiSelect;
        private int maxSize = 9;
        private ArrayList<String> pathList = new ArrayList<String>();

        public Builder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** This stand-in offers no camera. */
        public Builder showCamera() {
            return this;
        }

        /** The files already ticked when the picker opens. */
        public Builder pathList(ArrayList<String> pathList) {
            this.pathList = pathList != null ? pathList : new ArrayList<String>();
            return this;
        }

        /** Where camera shots would go; this stand-in offers no camera. */
        public Builder filePath(String filePath) {
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
