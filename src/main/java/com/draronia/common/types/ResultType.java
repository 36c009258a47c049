package com.draronia.common.types;

/**
 * 空的标记接口.
 * */
public interface ResultType {

}
