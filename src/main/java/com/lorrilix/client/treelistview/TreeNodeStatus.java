/*
 * Marks the field holding a tree node's status; retained at runtime for reflective reading.
 */
package com.lorrilix.client.treelistview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeStatus
{
}
