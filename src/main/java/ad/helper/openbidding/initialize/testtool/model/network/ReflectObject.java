/*
 * Loads a class by its fully qualified name through Java reflection, creates an instance, and
 * calls one of its public methods. Every failure is logged through OBHLog instead of thrown. The
 * caller builds the object, calls setInstanceParam when the constructor takes parameters, then
 * calls setMethod and finally run. Each step does nothing useful if an earlier step left its field
 * null.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

import ad.helper.openbidding.OBHLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectObject {
    private Object calledObj;
    private Method calledMethod;
    private Constructor constructor;

    public ReflectObject(String packageName) {
        calledObj = null;
        calledMethod = null;
        constructor = null;

        try {
            Class classType = Class.forName(packageName);
            constructor = classType.getConstructor();
            calledObj = constructor.newInstance();
        } catch (Exception e) {
            OBHLog.write("", "OBH call instance ReflectObject Exception : " + e.getMessage());
        }
    }

    /**
     * Resolves a declared constructor with the given parameter types, which may be non-public. A
     * caller that passes parameter types and no null is expected to build the instance through
     * setInstanceParam.
     */
    public ReflectObject(String packageName, Class<?>... param) {
        calledObj = null;
        calledMethod = null;
        constructor = null;

        try {
            Class classType = Class.forName(packageName);
            constructor = classType.getDeclaredConstructor(param);
            // An instance is created here only when param itself is null. In every other case
            // calledObj stays null until setInstanceParam runs.
            if(param == null) {
                calledObj = constructor.newInstance();
            }
        } catch (Exception e) {
            OBHLog.write("", "OBH call instance ReflectObject Exception : " + e.getMessage());
        }
    }

    public void setInstanceParam(Object... param) {
        try {
            // Opening access lets a private or protected constructor found by
            // getDeclaredConstructor be called. A null constructor ends here in a caught, logged
            // exception.
            constructor.setAccessible(true);
            calledObj = constructor.newInstance(param);
            constructor.setAccessible(false);
        } catch (Exception e) {
            OBHLog.write("", "OBH call instance set param ReflectObject Exception : " + e.getMessage());
        }
    }

    public void setMethod(String methodPackage, Class<?>... param) {

        try {
            if(calledObj != null) {
                // getMethod sees only public methods, inherited ones included, and the lookup is
                // skipped while no instance exists.
                calledMethod = calledObj.getClass().getMethod(methodPackage, param);
            }
        } catch (Exception e) {
            OBHLog.write("", "OBH call getMethod Exception : " + e.getMessage());
        }

    }

    public void run(Object... param){
        try {
            if(calledMethod != null) {
                // The return value is discarded, and exceptions thrown by the target method arrive
                // wrapped by invoke and are logged like any other.
                calledMethod.invoke(calledObj, param);
            }
        } catch (Exception e) {
            OBHLog.write("", "OBH call executeMethod Exception : " + e.getMessage());
        }
    }

    public Object getCalledObj() {
        return calledObj;
    }
}
