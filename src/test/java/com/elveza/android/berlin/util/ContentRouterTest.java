/*
 * Routes content by its type through ContentRouter and checks which page each type starts and with
 * which extras. The same id goes in each time and the started intent is read from the
 * application's shadow. A type of 11 opens a topic, 30 opens a post page, and a null type falls
 * back to the news detail page.
 */
package com.elveza.android.berlin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The content types and the pages they open; an unknown type opens the news page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ContentRouterTest {

    private static Intent open(String articleType, boolean reply) {
        Application app = RuntimeEnvironment.getApplication();
        // The id is always a7; the type and the reply flag vary.
        ContentRouter.routeByType(app, "a7", articleType, reply);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachContentTypeOpensItsPage() {
        // Type 11 passes the id as the topic name.
        Intent topic = open("11", true);
        assertEquals(NewsTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("a7", topic.getStringExtra("topicName"));

        // Type 30 passes the id as the main post id and sets the post type to 3.
        Intent question = open("30", false);
        assertEquals(GubaContentActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("a7", question.getStringExtra("mainpostid"));
        assertEquals("3", question.getStringExtra("posttype"));

        // A null type takes the fallback: the news detail page, news type 1 and jump flag 1.
        Intent unknown = open(null, true);
        assertEquals(NewsDetailActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals("1", unknown.getStringExtra("news_type"));
        assertEquals(1, unknown.getIntExtra("jump_flag", 0));
    }
}
