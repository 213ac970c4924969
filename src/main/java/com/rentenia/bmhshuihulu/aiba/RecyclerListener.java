package com.rentenia.bmhshuihulu.aiba;

/** 
 * RecycleBin的回收监听
 */
public interface RecyclerListener
{
}
