/*
 * Defines a small tagged union for cut map data. Each implementation carries its payload in public
 * final fields and returns a fixed CutMapDataType from getType. A consumer can therefore switch on
 * the type and cast to the matching class.
 */
package com.belririx.solargard.domain.vo;

import com.belririx.solargard.domain.cutmap.WindowGroup;

/**
 * Cut map data item: a window, a window group or a cut map
 */
public interface CutMapDataItem
{
    public CutMapDataType getType();

    public static class Group implements CutMapDataItem
    {
        public final WindowGroup group;

        public Group(WindowGroup group)
        {
            this.group = group;
        }

        @Override
        public CutMapDataType getType()
        {
            return CutMapDataType.GROUP;
        }
    }

    public static class CutMap implements CutMapDataItem
    {
        public final Film film;
        /**
         * Written with its full package name because the nested CutMap class has the same simple
         * name and hides the domain class inside this one.
         */
        public final com.belririx.solargard.domain.cutmap.CutMap cutMap;

        public CutMap(Film film, com.belririx.solargard.domain.cutmap.CutMap cutMap)
        {
            this.film = film;
            this.cutMap = cutMap;
        }

        @Override
        public CutMapDataType getType()
        {
            return CutMapDataType.CUT_MAP;
        }
    }

    public static class Window implements CutMapDataItem
    {
        public final String nameUI;
        public final String namePDF;
        /**
         * Written with its full package name because the nested Window class hides the vo Window
         * type inside this interface.
         */
        public final com.belririx.solargard.domain.vo.Window window;
        public final Film film;

        public Window(String nameUI, String namePDF, com.belririx.solargard.domain.vo.Window window, Film film)
        {
            this.nameUI = nameUI;
            this.namePDF = namePDF;
            this.window = window;
            this.film = film;
        }

        @Override
        public CutMapDataType getType()
        {
            return CutMapDataType.WINDOW;
        }
    }
}
