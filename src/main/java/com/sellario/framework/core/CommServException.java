/*
 * Unchecked exception for communication service failures, with three constructors that pass a
 * message, a cause or both to RuntimeException.
 */
package com.sellario.framework.core;

/**
 * 通讯服务异常类
 * 定义构造器，不定义属性
 */
public class CommServException extends RuntimeException {

    private static final long serialVersionUID = -5639002550179946694L;

    public CommServException(String message){
        super(message);
    }

    public CommServException(String message, Throwable cause){
        super(message,cause);
    }

    public CommServException(Throwable cause){
        super(cause);
    }

}
