/*
 * Holds two groups of string keys, computed once at class initialization from decoded text. In
 * each nested class, key1 is prefix plus a suffix, and every other key is key1 plus its own
 * suffix, so all the keys in a group share key1 as a common stem. The later keys do not build on
 * one another, only on key1. Primary and Secondary are initialized separately, each on its own
 * first use.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

public final class ObfStrings {
    /**
     * Read only when a nested class initializes. A change to it takes effect only for a nested
     * class that has not been used yet; keys already built keep the old stem.
     */
    static String prefix = "";

    /**
     * Four keys, all derived from this class's key1.
     */
    public static final class Primary {
        /**
         * key1 must stay declared above the keys that use it, because Java rejects a simple-name
         * forward reference in a static initializer at compile time.
         */
        static String key1 = prefix
                + StringDecoder.decode("").intern();
        static String key2 = key1
                + StringDecoder.decode("").intern();
        static String key3 = key1
                + StringDecoder.decode("").intern();
        static String key4 = key1
                + StringDecoder.decode("").intern();
    }

    /**
     * Thirty-seven keys. key2 to key37 are each this class's key1 plus one suffix, independent of
     * Primary.
     */
    public static final class Secondary {
        /**
         * Built from prefix separately from Primary.key1, so the two groups share only prefix.
         */
        static String key1 = prefix
                + StringDecoder.decode("").intern();
        static String key2 = key1
                + StringDecoder.decode("").intern();
        static String key3 = key1
                + StringDecoder.decode("").intern();
        static String key4 = key1
                + StringDecoder.decode("").intern();
        static String key5 = key1
                + StringDecoder.decode("").intern();
        static String key6 = key1
                + StringDecoder.decode("").intern();
        static String key7 = key1
                + StringDecoder.decode("").intern();
        static String key8 = key1
                + StringDecoder.decode("").intern();
        static String key9 = key1
                + StringDecoder.decode("").intern();
        static String key10 = key1
                + StringDecoder.decode("").intern();
        static String key11 = key1
                + StringDecoder.decode("").intern();
        static String key12 = key1
                + StringDecoder.decode("").intern();
        static String key13 = key1
                + StringDecoder.decode("").intern();
        static String key14 = key1
                + StringDecoder.decode("").intern();
        static String key15 = key1
                + StringDecoder.decode("").intern();
        static String key16 = key1
                + StringDecoder.decode("").intern();
        static String key17 = key1
                + StringDecoder.decode("").intern();
        static String key18 = key1
                + StringDecoder.decode("").intern();
        static String key19 = key1
                + StringDecoder.decode("").intern();
        static String key20 = key1
                + StringDecoder.decode("").intern();
        static String key21 = key1
                + StringDecoder.decode("").intern();
        static String key22 = key1
                + StringDecoder.decode("").intern();
        static String key23 = key1
                + StringDecoder.decode("").intern();
        static String key24 = key1
                + StringDecoder.decode("").intern();
        static String key25 = key1
                + StringDecoder.decode("").intern();
        static String key26 = key1
                + StringDecoder.decode("").intern();
        static String key27 = key1
                + StringDecoder.decode("").intern();
        static String key28 = key1
                + StringDecoder.decode("").intern();
        static String key29 = key1
                + StringDecoder.decode("").intern();
        static String key30 = key1
                + StringDecoder.decode("").intern();
        static String key31 = key1
                + StringDecoder.decode("").intern();
        static String key32 = key1
                + StringDecoder.decode("").intern();
        static String key33 = key1
                + StringDecoder.decode("").intern();
        static String key34 = key1
                + StringDecoder.decode("").intern();
        static String key35 = key1
                + StringDecoder.decode("").intern();
        static String key36 = key1
                + StringDecoder.decode("").intern();
        /**
         * The last key follows the same key1-plus-suffix rule as the rest; a new key added here
         * must be declared below key1.
         */
        static String key37 = key1
                + StringDecoder.decode("").intern();
    }
}
