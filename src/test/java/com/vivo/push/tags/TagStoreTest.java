package com.vivo.push.tags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tag store: nothing fills it, and callers get a copy. */
public class TagStoreTest {
    @Test
    public void tagsAreAnEmptyCopy() {
        TagStore store = TagStore.getInstance();
        store.getTags().add("changed");
        assertTrue(store.getTags().isEmpty());
        assertFalse(store.hasTags());
    }
}
