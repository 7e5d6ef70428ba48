/*
 * Reads a field's value by name through reflection. The search starts at the object's own class
 * and walks up through each superclass, so private and inherited fields can both be reached.
 */
package com.tordalia.app.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * 循环向上遍历对象的属性,包括父类的属性
     * 
     * @param object
     * @param fieldName
     *            属性的名称
     * @return
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        Field field = null;
        Class<?> clazz = object.getClass();
        // The first class that declares the name wins. The loop stops before Object, and if no
        // class declares the name, the result is null.
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
                // 这里其实可以不处理异常
            }
        }
        return null;
    }

    /**
     * 根据字段名称获取该字段的值
     * 
     * @param object
     * @param fieldName
     * @return
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Object value = null;
        Field field = getDeclaredField(object, fieldName);
        // The field must exist in the hierarchy, because a null Field is not checked;
        // setAccessible makes private fields readable.
        field.setAccessible(true);
        try {
            value = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
