/*
 * Adds no fields or methods to BuyruleModel, serving only as a separate type name for bubble buy
 * rules.
 */
package com.ixdevex.pengpeng.model.mall;

public class BubbleBuyruleModel extends BuyruleModel {
}
