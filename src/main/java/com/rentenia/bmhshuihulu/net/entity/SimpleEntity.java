package com.rentenia.bmhshuihulu.net.entity;

/**
 * The {code,msg} reply envelope.
 */
public class SimpleEntity extends BaseEntity {
}
