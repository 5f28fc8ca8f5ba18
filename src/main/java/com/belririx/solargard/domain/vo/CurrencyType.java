/*
 * Enumerates four currencies, each pairing a fixed integer id from the nested Id constants with a
 * display title taken from the app's string resources. getValueOf turns a stored id back into a
 * constant, and the EnumInterface methods expose the id, the title and that lookup.
 */
package com.belririx.solargard.domain.vo;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public enum CurrencyType implements EnumInterface
{
    USD(Id.USD, Title.USD),
    AUD(Id.AUD, Title.AUD),
    EUR(Id.EUR, Title.EUR),
    CNY(Id.CNY, Title.CNY);

    private int id;
    private String title;

    CurrencyType(final int id, final String title)
    {
        setId(id);
        setTitle(title);
    }

    /**
     * Any id other than Id.AUD, Id.EUR or Id.CNY falls to the default, so an unknown or negative
     * id gives USD and never null; for example, an id of 7 returns USD.
     */
    public static CurrencyType getValueOf(final int id)
    {
        CurrencyType value = USD;
        switch (id)
        {
            case Id.AUD:
                value = AUD;
                break;
            case Id.EUR:
                value = EUR;
                break;
            case Id.CNY:
                value = CNY;
                break;
            default:
                break;
        }
        return value;
    }

    @Override
    public CurrencyType getValue(final int id)
    {
        return getValueOf(id);
    }

    @Override
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public static class Id
    {
        public static final int USD = 0;
        public static final int AUD = 1;
        public static final int EUR = 2;
        public static final int CNY = 3;
    }

    /**
     * The titles are read through App.getContext() when the enum constants are built, because
     * building them reads these fields. The application context must already exist by then, and
     * the strings are not read again later.
     */
    public static class Title
    {
        public static final String USD = App.getContext().getString(R.string.usd);
        public static final String AUD = App.getContext().getString(R.string.aud);
        public static final String EUR = App.getContext().getString(R.string.eur);
        public static final String CNY = App.getContext().getString(R.string.cny);
    }
}
