/*
 * Common Serializable base, where the fixed serialVersionUID keeps serialized subclasses readable
 * between builds.
 */
package com.norlerix.yibinoa.model;

import java.io.Serializable;

/**
 * 实体基类，可序列化以便放入Intent/Bundle传递
 */
public class Entity implements Serializable {
    private static final long serialVersionUID = 1L;
}
