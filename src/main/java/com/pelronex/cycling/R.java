package com.pelronex.cycling;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    /**
     * 背景次要的色彩
     */
    public static int BackgroundSecondary = 0x7f050000;

    /**
     * 主题主要红色
     */
    public static int ThemePrimaryRed = 0x7f050001;

    /**
     * 背景相关
     */
    public static int backgroundColor = 0x7f05001f;

    public static int color_948E8E = 0x7f050036;

    public static int white = 0x7f0500bd;

    /**
     * 白色 50%
     */
    public static int white_50p = 0x7f0500be;

    public static int whitesmoke = 0x7f0500bf;
  }

  public static final class dimen {
    private dimen() {}

    /**
     * 0dp
     */
    public static int dp_0 = 0x7f060089;

    /**
     * 0.5dp
     */
    public static int dp_0_5 = 0x7f06008a;

    /**
     * 1dp
     */
    public static int dp_1 = 0x7f06008b;

    /**
     * 10dp
     */
    public static int dp_10 = 0x7f06008c;

    /**
     * 100dp
     */
    public static int dp_100 = 0x7f06008d;

    /**
     * 101dp
     */
    public static int dp_101 = 0x7f06008e;

    /**
     * 102dp
     */
    public static int dp_102 = 0x7f06008f;

    /**
     * 103dp
     */
    public static int dp_103 = 0x7f060090;

    /**
     * 104dp
     */
    public static int dp_104 = 0x7f060091;

    /**
     * 105dp
     */
    public static int dp_105 = 0x7f060092;

    /**
     * 106dp
     */
    public static int dp_106 = 0x7f060093;

    /**
     * 107dp
     */
    public static int dp_107 = 0x7f060094;

    /**
     * 108dp
     */
    public static int dp_108 = 0x7f060095;

    /**
     * 109dp
     */
    public static int dp_109 = 0x7f060096;

    /**
     * 11dp
     */
    public static int dp_11 = 0x7f060097;

    /**
     * 110dp
     */
    public static int dp_110 = 0x7f060098;

    /**
     * 111dp
     */
    public static int dp_111 = 0x7f060099;

    /**
     * 112dp
     */
    public static int dp_112 = 0x7f06009a;

    /**
     * 113dp
     */
    public static int dp_113 = 0x7f06009b;

    /**
     * 114dp
     */
    public static int dp_114 = 0x7f06009c;

    /**
     * 115dp
     */
    public static int dp_115 = 0x7f06009d;

    /**
     * 116dp
     */
    public static int dp_116 = 0x7f06009e;

    /**
     * 117dp
     */
    public static int dp_117 = 0x7f06009f;

    /**
     * 118dp
     */
    public static int dp_118 = 0x7f0600a0;

    /**
     * 119dp
     */
    public static int dp_119 = 0x7f0600a1;

    /**
     * 12dp
     */
    public static int dp_12 = 0x7f0600a2;

    /**
     * 120dp
     */
    public static int dp_120 = 0x7f0600a3;

    /**
     * 121dp
     */
    public static int dp_121 = 0x7f0600a4;

    /**
     * 122dp
     */
    public static int dp_122 = 0x7f0600a5;

    /**
     * 123dp
     */
    public static int dp_123 = 0x7f0600a6;

    /**
     * 124dp
     */
    public static int dp_124 = 0x7f0600a7;

    /**
     * 125dp
     */
    public static int dp_125 = 0x7f0600a8;

    /**
     * 126dp
     */
    public static int dp_126 = 0x7f0600a9;

    /**
     * 127dp
     */
    public static int dp_127 = 0x7f0600aa;

    /**
     * 128dp
     */
    public static int dp_128 = 0x7f0600ab;

    /**
     * 129dp
     */
    public static int dp_129 = 0x7f0600ac;

    /**
     * 13dp
     */
    public static int dp_13 = 0x7f0600ad;

    /**
     * 130dp
     */
    public static int dp_130 = 0x7f0600ae;

    /**
     * 131dp
     */
    public static int dp_131 = 0x7f0600af;

    /**
     * 132dp
     */
    public static int dp_132 = 0x7f0600b0;

    /**
     * 133dp
     */
    public static int dp_133 = 0x7f0600b1;

    /**
     * 134dp
     */
    public static int dp_134 = 0x7f0600b2;

    /**
     * 135dp
     */
    public static int dp_135 = 0x7f0600b3;

    /**
     * 136dp
     */
    public static int dp_136 = 0x7f0600b4;

    /**
     * 137dp
     */
    public static int dp_137 = 0x7f0600b5;

    /**
     * 138dp
     */
    public static int dp_138 = 0x7f0600b6;

    /**
     * 139dp
     */
    public static int dp_139 = 0x7f0600b7;

    /**
     * 14dp
     */
    public static int dp_14 = 0x7f0600b8;

    /**
     * 140dp
     */
    public static int dp_140 = 0x7f0600b9;

    /**
     * 141dp
     */
    public static int dp_141 = 0x7f0600ba;

    /**
     * 142dp
     */
    public static int dp_142 = 0x7f0600bb;

    /**
     * 143dp
     */
    public static int dp_143 = 0x7f0600bc;

    /**
     * 144dp
     */
    public static int dp_144 = 0x7f0600bd;

    /**
     * 145dp
     */
    public static int dp_145 = 0x7f0600be;

    /**
     * 146dp
     */
    public static int dp_146 = 0x7f0600bf;

    /**
     * 147dp
     */
    public static int dp_147 = 0x7f0600c0;

    /**
     * 148dp
     */
    public static int dp_148 = 0x7f0600c1;

    /**
     * 149dp
     */
    public static int dp_149 = 0x7f0600c2;

    /**
     * 15dp
     */
    public static int dp_15 = 0x7f0600c3;

    /**
     * 150dp
     */
    public static int dp_150 = 0x7f0600c4;

    /**
     * 151dp
     */
    public static int dp_151 = 0x7f0600c5;

    /**
     * 152dp
     */
    public static int dp_152 = 0x7f0600c6;

    /**
     * 153dp
     */
    public static int dp_153 = 0x7f0600c7;

    /**
     * 154dp
     */
    public static int dp_154 = 0x7f0600c8;

    /**
     * 155dp
     */
    public static int dp_155 = 0x7f0600c9;

    /**
     * 156dp
     */
    public static int dp_156 = 0x7f0600ca;

    /**
     * 157dp
     */
    public static int dp_157 = 0x7f0600cb;

    /**
     * 158dp
     */
    public static int dp_158 = 0x7f0600cc;

    /**
     * 159dp
     */
    public static int dp_159 = 0x7f0600cd;

    /**
     * 16dp
     */
    public static int dp_16 = 0x7f0600ce;

    /**
     * 160dp
     */
    public static int dp_160 = 0x7f0600cf;

    /**
     * 161dp
     */
    public static int dp_161 = 0x7f0600d0;

    /**
     * 162dp
     */
    public static int dp_162 = 0x7f0600d1;

    /**
     * 163dp
     */
    public static int dp_163 = 0x7f0600d2;

    /**
     * 164dp
     */
    public static int dp_164 = 0x7f0600d3;

    /**
     * 165dp
     */
    public static int dp_165 = 0x7f0600d4;

    /**
     * 166dp
     */
    public static int dp_166 = 0x7f0600d5;

    /**
     * 167dp
     */
    public static int dp_167 = 0x7f0600d6;

    /**
     * 168dp
     */
    public static int dp_168 = 0x7f0600d7;

    /**
     * 169dp
     */
    public static int dp_169 = 0x7f0600d8;

    /**
     * 17dp
     */
    public static int dp_17 = 0x7f0600d9;

    /**
     * 170dp
     */
    public static int dp_170 = 0x7f0600da;

    public static int dp_171 = 0x7f0600db;

    public static int dp_172 = 0x7f0600dc;

    public static int dp_173 = 0x7f0600dd;

    public static int dp_174 = 0x7f0600de;

    public static int dp_175 = 0x7f0600df;

    public static int dp_176 = 0x7f0600e0;

    public static int dp_177 = 0x7f0600e1;

    public static int dp_178 = 0x7f0600e2;

    public static int dp_179 = 0x7f0600e3;

    /**
     * 18dp
     */
    public static int dp_18 = 0x7f0600e4;

    public static int dp_180 = 0x7f0600e5;

    public static int dp_181 = 0x7f0600e6;

    public static int dp_182 = 0x7f0600e7;

    public static int dp_183 = 0x7f0600e8;

    public static int dp_184 = 0x7f0600e9;

    public static int dp_185 = 0x7f0600ea;

    public static int dp_186 = 0x7f0600eb;

    public static int dp_187 = 0x7f0600ec;

    public static int dp_188 = 0x7f0600ed;

    public static int dp_189 = 0x7f0600ee;

    /**
     * 19dp
     */
    public static int dp_19 = 0x7f0600ef;

    public static int dp_190 = 0x7f0600f0;

    public static int dp_191 = 0x7f0600f1;

    public static int dp_192 = 0x7f0600f2;

    public static int dp_193 = 0x7f0600f3;

    public static int dp_194 = 0x7f0600f4;

    public static int dp_195 = 0x7f0600f5;

    public static int dp_196 = 0x7f0600f6;

    public static int dp_197 = 0x7f0600f7;

    public static int dp_198 = 0x7f0600f8;

    public static int dp_199 = 0x7f0600f9;

    /**
     * 2dp
     */
    public static int dp_2 = 0x7f0600fa;

    /**
     * 20dp
     */
    public static int dp_20 = 0x7f0600fb;

    public static int dp_200 = 0x7f0600fc;

    public static int dp_207 = 0x7f0600fd;

    /**
     * 21dp
     */
    public static int dp_21 = 0x7f0600fe;

    public static int dp_211 = 0x7f0600ff;

    /**
     * 22dp
     */
    public static int dp_22 = 0x7f060100;

    public static int dp_221 = 0x7f060101;

    public static int dp_222 = 0x7f060102;

    /**
     * 23dp
     */
    public static int dp_23 = 0x7f060103;

    /**
     * 24dp
     */
    public static int dp_24 = 0x7f060104;

    /**
     * 25dp
     */
    public static int dp_25 = 0x7f060105;

    /**
     * 26dp
     */
    public static int dp_26 = 0x7f060106;

    /**
     * 27dp
     */
    public static int dp_27 = 0x7f060107;

    public static int dp_272 = 0x7f060108;

    public static int dp_274 = 0x7f060109;

    /**
     * 28dp
     */
    public static int dp_28 = 0x7f06010a;

    public static int dp_280 = 0x7f06010b;

    public static int dp_283 = 0x7f06010c;

    /**
     * 29dp
     */
    public static int dp_29 = 0x7f06010d;

    public static int dp_290 = 0x7f06010e;

    public static int dp_291 = 0x7f06010f;

    /**
     * 3dp
     */
    public static int dp_3 = 0x7f060110;

    /**
     * 30dp
     */
    public static int dp_30 = 0x7f060111;

    public static int dp_300 = 0x7f060112;

    /**
     * 31dp
     */
    public static int dp_31 = 0x7f060113;

    public static int dp_310 = 0x7f060114;

    /**
     * 32dp
     */
    public static int dp_32 = 0x7f060115;

    /**
     * 33dp
     */
    public static int dp_33 = 0x7f060116;

    /**
     * 34dp
     */
    public static int dp_34 = 0x7f060117;

    public static int dp_345 = 0x7f060118;

    /**
     * 35dp
     */
    public static int dp_35 = 0x7f060119;

    /**
     * 36dp
     */
    public static int dp_36 = 0x7f06011a;

    public static int dp_360 = 0x7f06011b;

    /**
     * 37dp
     */
    public static int dp_37 = 0x7f06011c;

    public static int dp_38 = 0x7f06011d;

    public static int dp_39 = 0x7f06011e;

    /**
     * 4dp
     */
    public static int dp_4 = 0x7f06011f;

    /**
     * 40dp
     */
    public static int dp_40 = 0x7f060120;

    /**
     * 41dp
     */
    public static int dp_41 = 0x7f060121;

    public static int dp_412 = 0x7f060122;

    /**
     * 42dp
     */
    public static int dp_42 = 0x7f060123;

    /**
     * 43dp
     */
    public static int dp_43 = 0x7f060124;

    /**
     * 44dp
     */
    public static int dp_44 = 0x7f060125;

    public static int dp_45 = 0x7f060126;

    /**
     * 46dp
     */
    public static int dp_46 = 0x7f060127;

    /**
     * 47dp
     */
    public static int dp_47 = 0x7f060128;

    /**
     * 48dp
     */
    public static int dp_48 = 0x7f060129;

    /**
     * 49dp
     */
    public static int dp_49 = 0x7f06012a;

    /**
     * 5dp
     */
    public static int dp_5 = 0x7f06012b;

    /**
     * 50dp
     */
    public static int dp_50 = 0x7f06012c;

    /**
     * 51dp
     */
    public static int dp_51 = 0x7f06012d;

    /**
     * 52dp
     */
    public static int dp_52 = 0x7f06012e;

    /**
     * 53dp
     */
    public static int dp_53 = 0x7f06012f;

    /**
     * 54dp
     */
    public static int dp_54 = 0x7f060130;

    /**
     * 55dp
     */
    public static int dp_55 = 0x7f060131;

    /**
     * 56dp
     */
    public static int dp_56 = 0x7f060132;

    /**
     * 57dp
     */
    public static int dp_57 = 0x7f060133;

    /**
     * 58dp
     */
    public static int dp_58 = 0x7f060134;

    /**
     * 59dp
     */
    public static int dp_59 = 0x7f060135;

    /**
     * 6dp
     */
    public static int dp_6 = 0x7f060136;

    /**
     * 60dp
     */
    public static int dp_60 = 0x7f060137;

    /**
     * 61dp
     */
    public static int dp_61 = 0x7f060138;

    /**
     * 62dp
     */
    public static int dp_62 = 0x7f060139;

    /**
     * 63dp
     */
    public static int dp_63 = 0x7f06013a;

    /**
     * 64dp
     */
    public static int dp_64 = 0x7f06013b;

    /**
     * 65dp
     */
    public static int dp_65 = 0x7f06013c;

    /**
     * 66dp
     */
    public static int dp_66 = 0x7f06013d;

    /**
     * 67dp
     */
    public static int dp_67 = 0x7f06013e;

    /**
     * 68dp
     */
    public static int dp_68 = 0x7f06013f;

    /**
     * 69dp
     */
    public static int dp_69 = 0x7f060140;

    /**
     * 7dp
     */
    public static int dp_7 = 0x7f060141;

    /**
     * 70dp
     */
    public static int dp_70 = 0x7f060142;

    /**
     * 71dp
     */
    public static int dp_71 = 0x7f060143;

    /**
     * 72dp
     */
    public static int dp_72 = 0x7f060144;

    /**
     * 73dp
     */
    public static int dp_73 = 0x7f060145;

    /**
     * 74dp
     */
    public static int dp_74 = 0x7f060146;

    /**
     * 75dp
     */
    public static int dp_75 = 0x7f060147;

    /**
     * 76dp
     */
    public static int dp_76 = 0x7f060148;

    /**
     * 77dp
     */
    public static int dp_77 = 0x7f060149;

    /**
     * 78dp
     */
    public static int dp_78 = 0x7f06014a;

    /**
     * 79dp
     */
    public static int dp_79 = 0x7f06014b;

    /**
     * 8dp
     */
    public static int dp_8 = 0x7f06014c;

    /**
     * 80dp
     */
    public static int dp_80 = 0x7f06014d;

    /**
     * 81dp
     */
    public static int dp_81 = 0x7f06014e;

    /**
     * 82dp
     */
    public static int dp_82 = 0x7f06014f;

    /**
     * 83dp
     */
    public static int dp_83 = 0x7f060150;

    /**
     * 84dp
     */
    public static int dp_84 = 0x7f060151;

    /**
     * 85dp
     */
    public static int dp_85 = 0x7f060152;

    /**
     * 86dp
     */
    public static int dp_86 = 0x7f060153;

    /**
     * 87dp
     */
    public static int dp_87 = 0x7f060154;

    /**
     * 88dp
     */
    public static int dp_88 = 0x7f060155;

    /**
     * 89dp
     */
    public static int dp_89 = 0x7f060156;

    /**
     * 9dp
     */
    public static int dp_9 = 0x7f060157;

    /**
     * 90dp
     */
    public static int dp_90 = 0x7f060158;

    /**
     * 91dp
     */
    public static int dp_91 = 0x7f060159;

    /**
     * 92dp
     */
    public static int dp_92 = 0x7f06015a;

    /**
     * 93dp
     */
    public static int dp_93 = 0x7f06015b;

    /**
     * 94dp
     */
    public static int dp_94 = 0x7f06015c;

    /**
     * 95dp
     */
    public static int dp_95 = 0x7f06015d;

    /**
     * 96dp
     */
    public static int dp_96 = 0x7f06015e;

    /**
     * 97dp
     */
    public static int dp_97 = 0x7f06015f;

    /**
     * 98dp
     */
    public static int dp_98 = 0x7f060160;

    /**
     * 99dp
     */
    public static int dp_99 = 0x7f060161;

    /**
     * 0sp
     */
    public static int text_0 = 0x7f0601d9;

    /**
     * 1sp
     */
    public static int text_1 = 0x7f0601da;

    /**
     * 10sp
     */
    public static int text_10 = 0x7f0601db;

    public static int text_100 = 0x7f0601dc;

    /**
     * 11sp
     */
    public static int text_11 = 0x7f0601dd;

    /**
     * 12sp
     */
    public static int text_12 = 0x7f0601de;

    /**
     * 13sp
     */
    public static int text_13 = 0x7f0601df;

    /**
     * 14sp
     */
    public static int text_14 = 0x7f0601e0;

    /**
     * 15sp
     */
    public static int text_15 = 0x7f0601e1;

    /**
     * 16sp
     */
    public static int text_16 = 0x7f0601e2;

    /**
     * 17sp
     */
    public static int text_17 = 0x7f0601e3;

    /**
     * 18sp
     */
    public static int text_18 = 0x7f0601e4;

    /**
     * 19sp
     */
    public static int text_19 = 0x7f0601e5;

    /**
     * 2sp
     */
    public static int text_2 = 0x7f0601e6;

    /**
     * 20sp
     */
    public static int text_20 = 0x7f0601e7;

    /**
     * 21sp
     */
    public static int text_21 = 0x7f0601e8;

    /**
     * 22sp
     */
    public static int text_22 = 0x7f0601e9;

    /**
     * 23sp
     */
    public static int text_23 = 0x7f0601ea;

    /**
     * 24sp
     */
    public static int text_24 = 0x7f0601eb;

    /**
     * 25sp
     */
    public static int text_25 = 0x7f0601ec;

    /**
     * 26sp
     */
    public static int text_26 = 0x7f0601ed;

    /**
     * 27sp
     */
    public static int text_27 = 0x7f0601ee;

    /**
     * 28sp
     */
    public static int text_28 = 0x7f0601ef;

    /**
     * 29sp
     */
    public static int text_29 = 0x7f0601f0;

    /**
     * 3sp
     */
    public static int text_3 = 0x7f0601f1;

    public static int text_30 = 0x7f0601f2;

    public static int text_31 = 0x7f0601f3;

    public static int text_32 = 0x7f0601f4;

    public static int text_33 = 0x7f0601f5;

    public static int text_34 = 0x7f0601f6;

    /**
     * 35sp
     */
    public static int text_35 = 0x7f0601f7;

    /**
     * 36sp
     */
    public static int text_36 = 0x7f0601f8;

    /**
     * 37sp
     */
    public static int text_37 = 0x7f0601f9;

    /**
     * 38sp
     */
    public static int text_38 = 0x7f0601fa;

    /**
     * 39sp
     */
    public static int text_39 = 0x7f0601fb;

    /**
     * 4sp
     */
    public static int text_4 = 0x7f0601fc;

    /**
     * 40sp
     */
    public static int text_40 = 0x7f0601fd;

    /**
     * 41sp
     */
    public static int text_41 = 0x7f0601fe;

    /**
     * 42sp
     */
    public static int text_42 = 0x7f0601ff;

    /**
     * 43sp
     */
    public static int text_43 = 0x7f060200;

    /**
     * 44sp
     */
    public static int text_44 = 0x7f060201;

    /**
     * 45sp
     */
    public static int text_45 = 0x7f060202;

    /**
     * 46sp
     */
    public static int text_46 = 0x7f060203;

    public static int text_47 = 0x7f060204;

    public static int text_48 = 0x7f060205;

    public static int text_49 = 0x7f060206;

    /**
     * 5sp
     */
    public static int text_5 = 0x7f060207;

    /**
     * 50sp
     */
    public static int text_50 = 0x7f060208;

    public static int text_51 = 0x7f060209;

    public static int text_52 = 0x7f06020a;

    public static int text_53 = 0x7f06020b;

    public static int text_54 = 0x7f06020c;

    public static int text_55 = 0x7f06020d;

    public static int text_56 = 0x7f06020e;

    public static int text_57 = 0x7f06020f;

    public static int text_58 = 0x7f060210;

    public static int text_59 = 0x7f060211;

    /**
     * 6sp
     */
    public static int text_6 = 0x7f060212;

    public static int text_60 = 0x7f060213;

    public static int text_61 = 0x7f060214;

    public static int text_62 = 0x7f060215;

    public static int text_63 = 0x7f060216;

    public static int text_64 = 0x7f060217;

    public static int text_65 = 0x7f060218;

    public static int text_66 = 0x7f060219;

    public static int text_67 = 0x7f06021a;

    public static int text_68 = 0x7f06021b;

    public static int text_69 = 0x7f06021c;

    /**
     * 7sp
     */
    public static int text_7 = 0x7f06021d;

    public static int text_70 = 0x7f06021e;

    public static int text_71 = 0x7f06021f;

    public static int text_72 = 0x7f060220;

    public static int text_73 = 0x7f060221;

    public static int text_74 = 0x7f060222;

    public static int text_75 = 0x7f060223;

    public static int text_76 = 0x7f060224;

    public static int text_77 = 0x7f060225;

    public static int text_78 = 0x7f060226;

    public static int text_79 = 0x7f060227;

    /**
     * 8sp
     */
    public static int text_8 = 0x7f060228;

    public static int text_80 = 0x7f060229;

    public static int text_81 = 0x7f06022a;

    public static int text_82 = 0x7f06022b;

    public static int text_83 = 0x7f06022c;

    public static int text_84 = 0x7f06022d;

    public static int text_85 = 0x7f06022e;

    public static int text_86 = 0x7f06022f;

    public static int text_87 = 0x7f060230;

    public static int text_88 = 0x7f060231;

    public static int text_89 = 0x7f060232;

    /**
     * 9sp
     */
    public static int text_9 = 0x7f060233;

    public static int text_90 = 0x7f060234;

    public static int text_91 = 0x7f060235;

    public static int text_92 = 0x7f060236;

    public static int text_93 = 0x7f060237;

    public static int text_94 = 0x7f060238;

    public static int text_95 = 0x7f060239;

    public static int text_96 = 0x7f06023a;

    public static int text_97 = 0x7f06023b;

    public static int text_98 = 0x7f06023c;

    public static int text_99 = 0x7f06023d;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_theme_primary_circle = 0x7f07005e;

    public static int ic_map_start = 0x7f07008a;

    public static int ic_record_end = 0x7f07008f;

    public static int ic_record_location = 0x7f070090;

    public static int ic_record_start = 0x7f070091;

    public static int launch_background = 0x7f070093;

    public static int normal_background = 0x7f0700a4;

    public static int shape_bg_simple_dialog = 0x7f0700bb;
  }

  public static final class id {
    private id() {}

    public static int backImg = 0x7f080053;

    public static int ll_permission_battery = 0x7f0800dc;

    public static int ll_permission_floating_window = 0x7f0800dd;

    public static int ll_permission_miui = 0x7f0800de;

    public static int ll_permission_vivo = 0x7f0800df;

    public static int mipushTextView = 0x7f0800ea;

    public static int toolbar = 0x7f080187;

    public static int tvCancel = 0x7f080195;

    public static int tvSet = 0x7f080196;

    public static int tvSetTutorial = 0x7f080197;

    public static int tvTitle = 0x7f080198;

    public static int tv_permission_background = 0x7f080199;

    public static int tv_permission_battery = 0x7f08019a;

    public static int tv_permission_floating_window = 0x7f08019b;

    public static int tv_permission_hint = 0x7f08019c;

    public static int tv_permission_location = 0x7f08019d;

    public static int tv_permission_miui = 0x7f08019e;

    public static int tv_permission_vivo = 0x7f08019f;
  }

  public static final class layout {
    private layout() {}

    public static int activity_mipush = 0x7f0b001d;

    public static int activity_run_permission = 0x7f0b001e;

    public static int layout_gps_dialog = 0x7f0b0035;

    public static int layout_system_dialog = 0x7f0b0037;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int amap_center = 0x7f0d0000;

    public static int amap_end = 0x7f0d0001;

    public static int amap_pass = 0x7f0d0002;

    public static int amap_start = 0x7f0d0003;

    public static int ic_launcher = 0x7f0d0004;

    public static int ic_map_start = 0x7f0d0005;

    public static int ic_record_end = 0x7f0d0006;

    public static int ic_record_location = 0x7f0d0007;

    public static int ic_record_start = 0x7f0d0008;

    public static int ic_run_location = 0x7f0d0009;

    public static int ic_splash_large = 0x7f0d000a;

    public static int icon_common_back_v5 = 0x7f0d000b;

    public static int jiantou_left_white = 0x7f0d000c;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0f001c;

    /**
     * 取消处理
     */
    public static int cancel_deal = 0x7f0f002b;

    public static int mapbox_access_token = 0x7f0f005a;

    public static int network_connection_error = 0x7f0f005c;
  }

  public static final class style {
    private style() {}

    public static int AppTheme_AppBarOverlay = 0x7f100006;

    /**
     * 弹框动画
     */
    public static int JoyrunPopupWindow = 0x7f1000c9;

    /**
     * App 启动页
     */
    public static int LaunchTheme = 0x7f1000ca;

    public static int MenuTextStyle = 0x7f1000d1;

    /**
     * App 普通页
     */
    public static int NormalTheme = 0x7f1000d2;

    public static int ToolbarTheme_Dark = 0x7f1001ac;

    public static int ToolbarTheme_White_TitleText = 0x7f1001ad;
  }

  public static final class xml {
    private xml() {}

    public static int filepaths = 0x7f120001;

    public static int network_security_config = 0x7f120005;
  }
}
