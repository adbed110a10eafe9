package com.igexin.push.core.model;

import java.util.ArrayList;
import java.util.List;

// a config rule and the rules it depends on (PushSdkChecker's cycle check)
public class DependencyNode {
    public String name;
    public List<String> dependencies = new ArrayList<String>();
    public int refCount;
}
