package com.miravia.appplatform.jiangnan.sortListView;

import static org.junit.Assert.assertEquals;

import com.miravia.appplatform.jiangnan.bean.AppResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The A-Z lists' rule: a name's letter comes from its pinyin, rows go A to Z and "#" last. */
public class PinyinSortTest {

    @Test
    public void pinyinGivesLettersAndHashSortsLast() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("1hao", parser.getSelling("1号"));
        assertEquals("lvyou", parser.getSelling("旅游"));

        List<AppResult> apps = new ArrayList<>();
        for (String[] a : new String[][] {{"#", "1号"}, {"Z", "张三"}, {"A", "阿里"}, {"#", "@网"}, {"L", "旅游"}}) {
            AppResult app = new AppResult();
            app.setSortLetters(a[0]);
            app.setAppName(a[1]);
            apps.add(app);
        }
        Collections.sort(apps, new SortAppPinyinComparator());
        List<String> names = new ArrayList<>();
        for (AppResult app : apps) {
            names.add(app.getAppName());
        }
        assertEquals(Arrays.asList("阿里", "旅游", "张三", "1号", "@网"), names);

        List<String> letters = new ArrayList<>(Arrays.asList("#", "Z", "B", "A"));
        Collections.sort(letters, new SortAPPPinyinStringComparator());
        assertEquals(Arrays.asList("A", "B", "Z", "#"), letters);
    }
}
