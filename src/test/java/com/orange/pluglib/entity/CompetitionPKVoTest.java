package com.orange.pluglib.entity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;

public class CompetitionPKVoTest {

    @Test
    public void anEntryWithItsImageIsSerializedAndReadBack() throws Exception {
        CompetitionPKVo entry = new CompetitionPKVo();
        entry.goodsName = "飞天茅台 53度 500ml";
        entry.imageList = new ImageItemVo();
        entry.imageList.url = "/img/goods/3.jpg";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(entry);
        CompetitionPKVo back = (CompetitionPKVo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("飞天茅台 53度 500ml /img/goods/3.jpg", back.goodsName + " " + back.imageList.url);
    }
}
