/*
 * Holds the shared argument keys, section names and numeric type codes that screens use to pass
 * zyarat and prayer data between each other.
 */
package org.lanbeto.atabat.utils;

public class ConstantTexts {

    /**
     * Keys under which values are stored and read back, so both sides must use the same constant.
     */
    public final static String ZYARAT_PARENT = "zyarat_parent";
    public final static String MENU_TYPE = "menu_type";
    public final static String ZYARAT_ID = "zyarat_id";
    public final static String ZYARAT_TITLE = "zyarat_title";
    public final static String ZYARAT_SOUND_NAME = "zyarat_sound_name";
    public final static String ZYARAT_SOUND_LINK = "zyarat_sound_link";
    /**
     * The key text says page while the constant name says order; code reads it through the
     * constant, so only the constant name matters.
     */
    public final static String ZYARAT_START_ORDER = "zyarat_start_page";
    public final static String ZYARAT_END_ORDER = "zyarat_end_page";
    public final static String PRAY_ID = "pray_id";
    /**
     * Section names; each has a matching integer type code below.
     */
    public final static String ZYARAT = "Zyarat";
    public final static String ZYARAT_2 = "Zyarat_2";
    public final static String PRAY = "pray";
    public final static String INTRO = "intro";
    public final static String DARICHE = "Dariche";
    public final static String PISHGOFTAR = "Pishgoftar";
    public final static String DARAMAD = "Daramad";
    public final static String NAJAF = "Najaf";
    public final static String KARBALA = "Karbala";
    public final static String BAGHDAD = "Baghdad";
    public final static String SAMRA = "Samra";
    public final static String KOFFE = "Koffe";
    public final static String MENU = "menu";
    public final static String ARG_SECTION_NUMBER = "section_number";
    /**
     * Type codes run from 0 to 9 with no gaps, so they can serve as positions in order.
     */
    public final static int DARICHE_TYPE = 0;
    public final static int PISHGOFTAR_TYPE = 1;
    public final static int DARAMAD_TYPE = 2;
    public final static int NAJAF_TYPE = 3;
    public final static int KOFFE_TYPE = 4;
    public final static int KARBALA_TYPE = 5;
    public final static int BAGHDAD_TYPE = 6;
    public final static int SAMRA_TYPE = 7;
    public final static int ZYARAT_TYPE = 8;
    public final static int ZYARAT_TYPE_2 = 9;
    /**
     * MAX_TYPE equals ZYARAT_TYPE_2, so it is the highest of the regular section codes.
     * ZYARAT_QURAN_TYPE (10) lies above it, and any check bounded by MAX_TYPE leaves it out.
     */
    public final static int MAX_TYPE = 9;
    public final static int ZYARAT_QURAN_TYPE = 10;
    public final static String ZYARAT_QURAN = "zyarat_quran";
    public static final String MIN_MAX_PAGE = "min_page";
    public static final String PRAY_PAGE = "pray_page";
    public static final int MAX_PAGE = 518;
}
