package com.elveza.avemlivesdkandroid;

public final class R {

    public static final class drawable {
        public static final int lookup = 2131232790;
        public static final int lookup_amatorka = 2131232791;
        public static final int lookup_miss_etikate = 2131232792;
        public static final int lookup_soft_elegance_1 = 2131232793;
        public static final int lookup_soft_elegance_2 = 2131232794;

        private drawable() {}  // 防止被实例化
    }
    public static final class raw{

        public static final int boximiya = 2131623938;
        public static final int landiao = 2131623948;
        public static final int menghuan = 2131623951;
        public static final int nature = 2131623953;
        public static final int tianmei = 2131623966;
        public static final int yangqi = 2131623972;
        public static final int yanxun = 2131623973;
        public static final int yuanqi = 2131623974;
        public static final int yuansu = 2131623975;

        private raw() {}  // 防止被实例化
    }

    public static final class string {
        public static final int app_name = 2131689585;
        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755016;
        public static final int AppTheme = 2131755017;

        private style() {}
    }
}
