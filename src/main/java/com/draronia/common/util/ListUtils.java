package com.draronia.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 集合类 utility for list
 * 
 */
public final class ListUtils {

    /**
     * 判空
     * 
     * @param list
     * @return true该list为空
     */
    public static boolean isEmpty(List<?> list) {
        // Null counts as empty.
        return list == null || list.size() == 0;
    }

    /**
     * 数组转换为集合
     * 
     * @param array
     * @return converted list
     */
    public static <T> List<T> arrayToList(T[] array) {
        // array must not be null. The result is a new modifiable list, so changes to it do not
        // affect the array.
        List<T> result = new ArrayList<T>();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i]);
        }
        return result;
    }

    /**
     * deep copy a list of item.
     * 
     * @param inputList
     *            the list to be copied
     * @return copied list, or null if the input is null or empty
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> inputList) {
        // Null or empty input returns null, not an empty list. Any failure, such as an element
        // that is not Serializable, also returns null.
        List<T> outputList = null;
        try {
            // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
            if (inputList != null && inputList.size() > 0) {
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                        byteOutputStream);
                // The list and every element must be Serializable. The whole graph is copied, so
                // references shared within the list stay shared within the copy.
                objectOutputStream.writeObject(inputList);
                // 将流序列化成对象
                ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
                        byteOutputStream.toByteArray());
                ObjectInputStream objectInputStream = new ObjectInputStream(
                        byteInputStream);
                outputList = (List<T>) objectInputStream.readObject();
            }
        } catch (Exception e) {
            System.out.println("集合深复制出错");
            e.printStackTrace();
        }
        return outputList;
    }
}
