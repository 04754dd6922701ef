/*
 * Compiles a vertex and a fragment shader and links them into a program. It returns 0 on any
 * failure and writes the GL info log as a warning. Both methods call GLES20, so they need a
 * current GL context, as on the renderer thread.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles and links the gift shaders; 0 stands for a failure.
 */
public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    public static int createProgram(String vertexShaderSource, String fragmentShaderSource) {
        // Both shaders are compiled before either result is checked, so both compile logs appear
        // when both fail.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the program before returning 0, so no broken program id is handed
        // out.
        if (status[0] == 0) {
            Log.w(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile deletes the shader before returning 0, so its id is not left allocated.
        if (status[0] == 0) {
            Log.w(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
