/*
 * Declares one int constant per name, written in hex. The values rise by one per line, except that
 * 0x7f11000a is skipped between caviardreams_italic and droid_robot_jp2. RobotoFonts reads
 * roboto_regular and passes it to TypefaceLoader.load. Every constant except roboto_regular is
 * initialised inline. That makes each of them a compile-time constant, which the compiler copies
 * into every class that uses it.
 */
package app.font.res;

public final class FontResources {
    public static final int androidnation = 0x7f110000;
    public static final int androidnation_b = 0x7f110001;
    public static final int androidnation_i = 0x7f110002;
    public static final int cac_champagne = 0x7f110003;
    public static final int capture_it = 0x7f110004;
    public static final int capture_it_2 = 0x7f110005;
    public static final int caviar_dreams_bold = 0x7f110006;
    public static final int caviardreams = 0x7f110007;
    public static final int caviardreams_bolditalic = 0x7f110008;
    public static final int caviardreams_italic = 0x7f110009;
    public static final int droid_robot_jp2 = 0x7f11000b;
    public static final int droidserif_bold = 0x7f11000c;
    public static final int droidserif_bolditalic = 0x7f11000d;
    public static final int droidserif_italic = 0x7f11000e;
    public static final int droidserif_regular = 0x7f11000f;
    public static final int freedom = 0x7f110010;
    public static final int fun_raiser = 0x7f110011;
    public static final int green_avocado = 0x7f110012;
    public static final int ostrich_black = 0x7f110013;
    public static final int ostrich_bold = 0x7f110014;
    public static final int ostrich_dashed = 0x7f110015;
    public static final int ostrich_light = 0x7f110016;
    public static final int ostrich_regular = 0x7f110017;
    public static final int ostrich_rounded = 0x7f110018;
    public static final int recognition = 0x7f110019;
    public static final int roboto_black = 0x7f11001a;
    public static final int roboto_blackitalic = 0x7f11001b;
    public static final int roboto_bold = 0x7f11001c;
    public static final int roboto_bolditalic = 0x7f11001d;
    public static final int roboto_italic = 0x7f11001e;
    public static final int roboto_light = 0x7f11001f;
    public static final int roboto_lightitalic = 0x7f110020;
    public static final int roboto_medium = 0x7f110021;
    public static final int roboto_mediumitalic = 0x7f110022;
    /**
     * Left blank and assigned in the static block, so it is not a compile-time constant. Readers
     * fetch it at run time after this class initialises, and it cannot serve as a switch case
     * label.
     */
    public static final int roboto_regular;
    public static final int roboto_thin = 0x7f110024;
    public static final int roboto_thinitalic = 0x7f110025;
    public static final int tangerine_bold = 0x7f110026;
    public static final int tangerine_regular = 0x7f110027;
    public static final int walkway_black = 0x7f110028;
    public static final int walkway_bold = 0x7f110029;
    public static final int walkway_freeware_license = 0x7f11002a;
    public static final int walkway_oblique = 0x7f11002b;
    public static final int walkway_oblique_black = 0x7f11002c;
    public static final int walkway_oblique_bold = 0x7f11002d;
    public static final int walkway_oblique_semibold = 0x7f11002e;
    public static final int walkway_oblique_ultrabold = 0x7f11002f;
    public static final int walkway_semibold = 0x7f110030;
    public static final int walkway_ultrabold = 0x7f110031;
    public static final int windsong = 0x7f110032;

    static {
        // The only assignment this blank final allows, taking the value one above
        // roboto_mediumitalic, as the sequence around it does.
        roboto_regular = 0x7f110023;
    }
}
