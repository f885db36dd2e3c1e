package com.huawei.phoneservice.feedback.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback SDK's ProblemTypeItem: one feedback category (id, shown name and its
 * sub-categories), read directly through its fields.
 */
public class ProblemTypeItem {
    public String id;

    public String name;

    public List<ProblemTypeItem> subTypes = new ArrayList<>();

    public ProblemTypeItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
