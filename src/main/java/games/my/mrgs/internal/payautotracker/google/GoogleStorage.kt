/*
 * Keeps purchase receipts in a cache directory. Each unsent receipt is stored as encrypted JSON in
 * its own file under "unsent", named by its id. Validated ids are held in memory and mirrored to a
 * newline-separated file. prepare() must run first: it creates the directories and loads the saved
 * ids, and the other operations wait on the job until then. All work runs on the IO dispatcher,
 * and the mutex serializes access to the files and the id set.
 */
package games.my.mrgs.internal.payautotracker.google

import games.my.mrgs.MRGSLog
import games.my.mrgs.CryptoUtils
import games.my.mrgs.internal.payautotracker.Receipt
import games.my.mrgs.internal.payautotracker.ReceiptStorage
import games.my.mrgs.utils.MRGSFileManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal class GoogleStorage(private val cacheDir: File,
                             private val encryptionKey: ByteArray) : ReceiptStorage {

    private val unsentDir get() = File(cacheDir, "unsent")
    private val validatedFile get() = File(cacheDir, "validated.dat")

    private val mutex = Mutex()

    // Completed by prepare(); the other operations wait for it before touching the cache.
    private val job = Job()

    /**
     * Validated ids, read and changed only under the mutex; callers get a copy from
     * readValidatedReceiptIds, not this set.
     */
    private val receiptIds = mutableSetOf<String>()

    override suspend fun writeUnsentReceipts(receipts: List<Receipt>) = withContext(Dispatchers.IO) {
        // Returning before job.join() means an empty list never waits for prepare().
        if (receipts.isEmpty()) return@withContext
        job.join()
        mutex.withLock {
            for (receipt in receipts) {
                try {
                    // The file name is the receipt id, so saving the same id again overwrites the
                    // earlier file, and removeUnsentReceipts finds it by the same name.
                    val file = File(unsentDir, receipt.id)
                    val content = receipt.toJson().toString().toByteArray()
                    MRGSFileManager.writeFile(CryptoUtils.encrypt(content, encryptionKey), file)
                } catch (e: Exception) {
                    MRGSLog.error("MRGSPurchaseTracker[GoogleStorage] couldn't save unsent receipt ${receipt.id}, cause: ", e)
                }
            }
        }
    }

    override suspend fun readValidatedReceiptIds(): Set<String> = withContext(Dispatchers.IO) {
        job.join()
        mutex.withLock { receiptIds.toSet() }
    }

    override suspend fun addValidatedReceiptIds(ids: Set<String>) = withContext(Dispatchers.IO) {
        if (ids.isEmpty()) return@withContext
        job.join()
        mutex.withLock {
            // addAll is true only if some id was new, so the file is rewritten only on change, and
            // always in full: holding {a, b} and adding {b, c} writes "a\nb\nc".
            if (receiptIds.addAll(ids)) {
                val bytes = receiptIds.joinToString("\n").toByteArray()
                MRGSFileManager.writeFile(bytes, validatedFile)
            }
        }
    }

    override suspend fun prepare() = withContext(Dispatchers.IO) {
        try {
            mutex.withLock {
                cacheDir.mkdirs()
                unsentDir.mkdirs()
                val data = MRGSFileManager.readFile(validatedFile)
                if (data != null && data.isNotEmpty()) {
                    for (line in String(data).lines()) {
                        // Trimming and skipping blank lines drops stray whitespace and empty lines
                        // instead of loading them as ids.
                        val id = line.trim()
                        if (id.isNotEmpty()) {
                            receiptIds.add(id)
                        }
                    }
                }
            }
        } finally {
            // Completing in finally releases waiting callers even if loading throws; they then see
            // only the ids read before the failure.
            job.complete()
        }
    }

    override suspend fun readUnsentReceipts(): List<Receipt> = withContext(Dispatchers.IO) {
        job.join()
        mutex.withLock {
            val list = mutableListOf<Receipt>()
            // listFiles returns null if the directory is missing or cannot be listed, which yields
            // an empty list.
            val files = unsentDir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isFile) {
                        try {
                            val data = MRGSFileManager.readFile(file)
                            if (data != null && data.isNotEmpty()) {
                                val decrypted = CryptoUtils.decrypt(data, encryptionKey)
                                if (decrypted != null && decrypted.isNotEmpty()) {
                                    val json = JSONObject(String(decrypted))
                                    list.add(JsonReceipt(json))
                                }
                            }
                        } catch (e: Exception) {
                            // A file that fails to read, decrypt or parse is deleted, so later
                            // reads don't hit it again; empty files are skipped but kept.
                            MRGSLog.error("MRGSPurchaseTracker[GoogleStorage] couldn't restore unsent receipt from ${file.name}, cause: ", e)
                            MRGSFileManager.deleteFileSilently(file)
                        }
                    }
                }
            }
            list
        }
    }

    override suspend fun removeUnsentReceipts(receipts: List<Receipt>) = withContext(Dispatchers.IO) {
        if (receipts.isEmpty()) return@withContext
        job.join()
        mutex.withLock {
            for (receipt in receipts) {
                MRGSFileManager.deleteFileSilently(File(unsentDir, receipt.id))
            }
        }
    }
}
