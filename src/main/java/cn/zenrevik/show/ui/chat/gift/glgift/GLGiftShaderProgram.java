/*
 * Wraps the gift shader program. The constructor reads the vertex and fragment sources from raw
 * resources, links them with ShaderHelper and caches the uniform and attribute locations, so it
 * must be built on a thread with a current GL context. Callers call use() before bindTexture(),
 * since glUniform calls apply to the program in use.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.opengl.GLES20;

import cn.zenrevik.kwmusiccarsnp.R;

public class GLGiftShaderProgram {

    private final int uMatrixLocation;
    private final int uTextureUnitLocation;

    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;

    private final int program;

    public GLGiftShaderProgram(Context context) {
        final String vertexShader = TextResourceReader.readRawResource(context, R.raw.glgift_vertex_shader);
        final String fragmentShader = TextResourceReader.readRawResource(context, R.raw.glgift_fragment_shader);

        program = ShaderHelper.createProgram(vertexShader, fragmentShader);

        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    public void bindTexture(float[] matrix, int textureId) {
        // Uploads one 4x4 column-major matrix without transposing, so callers pass the 16-element
        // array built by Matrix.orthoM.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        // 激活 0 号纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定纹理到当前纹理单元
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 将纹理单元 0 传给 u_TextureUnit
        GLES20.glUniform1i(uTextureUnitLocation, 0);

    }

    public int getPositionLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordinatesLocation() {
        return aTextureCoordinatesLocation;
    }
}
