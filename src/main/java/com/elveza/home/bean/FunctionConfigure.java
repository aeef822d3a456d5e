package com.elveza.home.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home page's function grid ("iconlink" of the index config): every available function
 * (allicon), the keys shown by default (index), the groups of the full function page, and the
 * module's position and visibility on the home page.
 */
public class FunctionConfigure {
    private String show;
    private int position;
    private List<String> index;
    private List<HomePageData> allicon;
    private List<FunctionGroup> group;
    private transient Map<String, HomePageData> allIconMap;

    /** Only "1" shows the module. */
    public boolean isShow() {
        return "1".equals(show);
    }

    public int getPosition() {
        return position;
    }

    public List<String> getIndex() {
        return index;
    }

    public List<HomePageData> getAllicon() {
        return allicon;
    }

    public List<FunctionGroup> getGroup() {
        return group;
    }

    /**
     * Every function keyed by its label, built once from allicon; the same item objects, so
     * changes made through the map show in allicon too. Null without allicon.
     */
    public Map<String, HomePageData> getAllIconMap() {
        if (allIconMap == null && allicon != null) {
            Map<String, HomePageData> map = new HashMap<>();
            for (HomePageData data : allicon) {
                if (data != null) {
                    map.put(data.getLabel(), data);
                }
            }
            allIconMap = map;
        }
        return allIconMap;
    }
}
