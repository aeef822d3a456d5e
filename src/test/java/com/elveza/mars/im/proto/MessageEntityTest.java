/*
 * Builds a quiz question with two options, serializes it, and checks both the leading bytes and a
 * full parse. Comparing raw bytes pins the field numbers of id and content. A round trip through
 * the same generated class would not catch a change to them on its own.
 */
package com.elveza.mars.im.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageEntityTest {

    @Test
    public void liveQuizQuestionSurvivesTheWireWithItsOptions() throws Exception {
        // Option b leaves its select count unset; only option a's 41 is checked after parsing.
        MessageEntity.EMLiveIM_Question question = MessageEntity.EMLiveIM_Question.newBuilder()
                .setId("q7")
                .setContent("1+1?")
                .addItems(MessageEntity.EMLiveIM_Item.newBuilder().setItemId("a").setItemContent("2").setSelectCount(41))
                .addItems(MessageEntity.EMLiveIM_Item.newBuilder().setItemId("b").setItemContent("3"))
                .build();
        byte[] wire = question.toByteArray();

        byte[] head = new byte[10];
        System.arraycopy(wire, 0, head, 0, head.length);
        // Each string field is written as a key byte, a length byte and its characters. The key is
        // the field number shifted left three bits plus wire type 2, so field 1 gives 0x0A and
        // field 2 gives 0x12. These ten bytes cover id and content; the items follow them.
        byte[] expectedHead = {0x0A, 2, 'q', '7', 0x12, 4, '1', '+', '1', '?'};
        assertArrayEquals("id is field 1 and content field 2, as the server sends them", expectedHead, head);

        MessageEntity.EMLiveIM_Question parsed = MessageEntity.EMLiveIM_Question.parseFrom(wire);
        assertEquals("q7", parsed.getId());
        assertEquals(2, parsed.getItemsCount());
        assertEquals("3", parsed.getItems(1).getItemContent());
        assertEquals(41, parsed.getItems(0).getSelectCount());
        assertEquals("1+1?", parsed.getContent());
    }
}
