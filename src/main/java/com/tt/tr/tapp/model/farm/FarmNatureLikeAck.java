package com.tt.tr.tapp.model.farm;

public class FarmNatureLikeAck {
    public String ack;
    public String likes;
}
