package text

import java.io.InputStream
import java.nio.charset.Charset

/**
 * 将整个流读取为字符串，读取结束后关闭流
 *
 * 内部使用 bufferedReader().use { it.readText() } 实现
 *
 * @param charset 编码（默认为UTF-8）
 * @return 按编码 charset 解码的完整文本
 */
fun InputStream.readText(charset: Charset = Charsets.UTF_8): String =
    bufferedReader(charset).use { it.readText() }
