package com.rentenia.bmhshuihulu.net.entity;

/**
 * The {code,msg} reply envelope.
 */
public class BaseEntity2 extends BaseEntity {
}
